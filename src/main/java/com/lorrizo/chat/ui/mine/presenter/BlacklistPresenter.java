/*
 * Fetches pages of blocked users and removes one user from the list, reporting each result to a
 * BlacklistView. Each request runs on the io scheduler, delivers on the main thread, registers its
 * subscription with addDisposable in onStart and calls clearDisposables in onFinally. Page
 * requests send offset and limit as strings: loadBlacklist passes its page through as the offset
 * and hands results to showBlacklist, while loadFirstPage always sends offset 0 and hands results
 * to showMoreBlacklist.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.BlacklistResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.view.BlacklistView;

import java.util.HashMap;
import java.util.Map;

public class BlacklistPresenter extends BasePresenterImpl<BlacklistView> {

    /**
     * A string because request parameters travel in a string map; every page request asks for 20
     * rows.
     */
    private String pageSize = "20";

    public void loadBlacklist(int page) {
        Map<String, String> params = new HashMap<>();
        // The caller's number is sent unchanged, e.g. page 3 sends offset "3"; it is not
        // multiplied by the page size here.
        params.put("offset", page + "");
        params.put("limit", pageSize);
        RetrofitClient.getApiService().getBlacklist(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BlacklistResponse>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(BlacklistResponse response) {
                view.showBlacklist(response);
            }

            @Override
            protected void onFailure(String failureMsg) {
                view.showMessage(failureMsg);

            }

            @Override
            protected void onFinally() {
                // clearDisposables is called from the observer's final callback, releasing the
                // subscriptions this presenter tracks.
                clearDisposables();
            }
        });
    }

    public void loadFirstPage() {
        Map<String, String> params = new HashMap<>();
        params.put("offset", 0 + "");
        params.put("limit", pageSize);
        RetrofitClient.getApiService().getBlacklist(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BlacklistResponse>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(BlacklistResponse response) {
                view.showMoreBlacklist(response);
            }

            @Override
            protected void onFailure(String failureMsg) {
                view.showMessage(failureMsg);
            }

            @Override
            protected void onFinally() {
                clearDisposables();
            }
        });
    }

    public void removeBlack(BlacklistResponse.BlackBean item) {
        Map<String, String> params = new HashMap<>();
        // The entry's id is sent as blackid, and on success the same item object, not a server
        // copy, is handed to showBlackItem.
        params.put("blackid", item.getId());
        RetrofitClient.getApiService().removeBlack(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(String response) {
                view.showBlackItem(item);

            }

            @Override
            protected void onFailure(String failureMsg) {
                // Failures here go to showToast, while the page loads use showMessage.
                view.showToast(failureMsg);

            }

            @Override
            protected void onFinally() {
                clearDisposables();
            }
        });
    }

}
