/*
 * Loads pages of newer users for a NewerListView and sends a like for one of them. Both first and
 * further pages go through loadNewer, which sends offset and a fixed limit and then picks the view
 * callback by the more flag. Requests subscribe on the io scheduler, answers arrive on the main
 * thread, and each subscription is registered with addDisposable. Answers are dropped when no view
 * is attached.
 */
package com.lorrizo.chat.ui.home.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.home.view.NewerListView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Newer users for the card screens, 20 a page, and liking one of them.
 */
public class HomePresenter extends BasePresenterImpl<NewerListView> {
    /**
     * Sent as limit with every newer-list request.
     */
    private String pageSize = "20";

    /**
     * The first page always starts at offset 0 and is delivered through onNewerListLoaded.
     */
    public void loadNewerList() {
        loadNewer(0, false);
    }

    /**
     * The caller supplies the offset, which is sent unchanged, and the result is delivered through
     * onMoreNewerLoaded.
     */
    public void loadMoreNewerList(int offset) {
        loadNewer(offset, true);
    }

    /**
     * more only selects the callback. The request itself differs only by offset.
     */
    private void loadNewer(int offset, final boolean more) {
        Map<String, String> fields = new HashMap<>();
        fields.put("offset", offset + "");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().getNewerList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeNewerResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeNewerResponse response) {
                        if (view == null)
                            return;
                        // A first page and a further page reach different callbacks, so the view
                        // can replace the list or append to it.
                        if (more)
                            view.onMoreNewerLoaded(response);
                        else
                            view.onNewerListLoaded(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.onError(message);
                    }

                    // A cached answer makes the view show its loading state.
                    @Override
                    protected void onCache() {
                        if (view != null)
                            view.showLoading();
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * Likes touserid; the card has already changed, so only a failure is reported.
     */
    public void sendLike(String touserid) {
        // Only touserid is sent. No page state is involved.
        Map<String, String> fields = new HashMap<>();
        fields.put("touserid", touserid);
        RetrofitClient.getApiService().likeUser(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // Success needs no callback, because the card already shows the like.
                    @Override
                    protected void onSuccess(String response) {
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.onError(message);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }
}
