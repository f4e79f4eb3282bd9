/*
 * Loads the recommended-users feed in pages of 10 through getRecommendList. loadRecommend fetches
 * offset 0, replaces the view's list, and logs each callback under the "initRecommendData" tag.
 * loadRecommendPage fetches from a caller-given offset and appends. loadUserRecommendPage sends
 * the same request with a "userid" field and chooses replace or append from the offset itself.
 * Every request adds its disposable on start, reports server failure messages through showError,
 * and calls clearDisposables once it has finished.
 */
package com.lorrizo.chat.ui.home.feed;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HomeRecommendResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.home.view.HomeRecommendView;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *
 *
 * @description: 推荐
 **/
public class RecommendPresenter extends BasePresenterImpl<HomeRecommendView> {
    /**
     * This feed asks for 10 items per request rather than 20, so a caller that advances by whole
     * pages passes offsets 0, 10, 20.
     */
    private String pageSize = "10";

    /**
     * Fetches one page from the given offset and appends it through appendRecommendList; for
     * example, offset 30 is sent as "30" with limit "10".
     */
    public void loadRecommendPage(int offset){

        Map<String, String> fields = new HashMap<>();
        fields.put("offset", offset+"");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().getRecommendList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeRecommendResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse response) {
                        view.appendRecommendList(response);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {
                        clearDisposables();
                    }
                });
    }

    public void loadRecommend(){
        Map<String, String> fields = new HashMap<>();
        fields.put("offset", "0");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().getRecommendList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeRecommendResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // Each callback logs its own message at error level under the same tag, so
                        // the order in which the callbacks ran for a first-page load can be
                        // followed in the log.
                        Log.e("initRecommendData","onRequestStart");
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse response) {
                        Log.e("initRecommendData","onSuccess");
                        // The first page replaces the list shown by the view.
                        view.showRecommendList(response);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        Log.e("initRecommendData","onError");
                        view.showError(msg);
                    }


                    @Override
                    protected void onCache() {
                        // onCache only writes a log line; no cached data is passed to the view.
                        Log.e("initRecommendData","onCache");
                    }



                    @Override
                    protected void onFinally() {
                        Log.e("initRecommendData","onRequestEnd");
                        // Logs the end of the request before calling clearDisposables, matching
                        // the other loads.
                        clearDisposables();
                    }

                    @Override
                    public void onNetworkFailure() {
                        Log.e("initRecommendData","onNetError");
                        // On a network failure only the loading indicator is hidden, and showError
                        // is not called.
                        view.hideLoading();
                    }
                });
    }

    /**
     * Uses the same endpoint as loadRecommend, with an added "userid" field. The result goes to
     * showRecommendList, the call loadRecommend uses for its first page, when offset is 0, and
     * to appendRecommendList otherwise.
     */
    public void loadUserRecommendPage(String userId, int offset){

        Map<String, String> fields = new HashMap<>();
        // Only this variant adds "userid"; offset and limit are built the same way as in
        // loadRecommendPage.
        fields.put("userid", userId);
        fields.put("offset", offset+"");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().getRecommendList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeRecommendResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeRecommendResponse response) {
                        // The observer reads offset from the enclosing method's parameter; Java
                        // lets the anonymous class capture it because the parameter is never
                        // reassigned.
                        if (offset == 0) {
                            view.showRecommendList(response);
                        } else {
                            view.appendRecommendList(response);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }


                    @Override
                    protected void onCache() {

                    }


                    @Override
                    protected void onFinally() {
                        clearDisposables();
                    }
                });

    }
}
