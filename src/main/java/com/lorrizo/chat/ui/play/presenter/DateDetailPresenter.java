/*
 * Pages through a date detail list, ten entries at a time and filtered by a "finish" argument, for
 * a DateDetailView. loadFirstPage starts at offset 0 and tells the view to refresh. loadPage takes
 * the caller's offset and tells the view to append. Both send the token saved under the
 * "Last_Modified_join" preference, but only a successful first-page load replaces that token.
 */
package com.lorrizo.chat.ui.play.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DateDetailResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.play.view.DateDetailView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DateDetailPresenter extends BasePresenterImpl<DateDetailView> {
    /**
     * Sent as the "limit" field by both requests, so the two always use the same page size. It is
     * a string because the query map holds only strings.
     */
    private String pageSize = "10";

    /**
     * Loads the first page, and also calls view.onCacheHit when BaseObserver takes its onCache
     * path.
     */
    public void loadFirstPage(String finish) {
        Map<String, String> map = new HashMap<>();
        map.put("finish", finish);
        map.put("offset", "0");//当前偏移量
        map.put("limit", pageSize);//每页条数

        String last_modified = PrefHelper.getString("Last_Modified_join");
        RetrofitClient.getApiService().
                getDateDetailList(last_modified, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DateDetailResponse>() {
                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {
                        view.onCacheHit();
                    }

                    @Override
                    protected void onSuccess(DateDetailResponse beans) {
                        // The value that UserInfo2 returns from getExtraInfo right after the
                        // response is saved as the Last_Modified_join token, so the next list
                        // request sends it back.
                        final String last_modified = UserInfo2.getInstance().getExtraInfo();
                        PrefHelper.putString("Last_Modified_join", last_modified);

                        view.onRefreshSuccess(beans);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * Loads a further page at the given offset, so offset 20 is sent as "20" with limit "10". The
     * stored token is read here but not updated, and onCache does nothing.
     */
    public void loadPage(String finish, int offset) {
        Map<String, String> map = new HashMap<>();
        map.put("finish", finish);
        map.put("offset", offset + "");//当前偏移量
        map.put("limit", pageSize);//每页条数

        String last_modified = PrefHelper.getString("Last_Modified_join");
        RetrofitClient.getApiService().
                getDateDetailList(last_modified, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DateDetailResponse>() {
                    // Like loadFirstPage, this request leaves the presenter's other requests
                    // running when it ends.
                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(DateDetailResponse beans) {
                        view.onLoadMoreSuccess(beans);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

}
