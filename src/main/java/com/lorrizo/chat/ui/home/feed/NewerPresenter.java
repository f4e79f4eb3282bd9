/*
 * Drives the newer-users feed in pages of 20 and lets the user follow someone from it. loadNewer
 * fetches offset 0 and replaces the list through showNewerList. loadNewerPage fetches from a given
 * offset and appends through appendNewerList. Both register their subscription with addDisposable
 * and call clearDisposables when the request finishes. Unlike the nearby feed, no location is
 * sent. followUser posts the target user's id and, on success, broadcasts "update_follow_list"
 * through BroadcastManager rather than calling this view.
 */
package com.lorrizo.chat.ui.home.feed;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.ui.home.view.HomeNewerView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewerPresenter extends BasePresenterImpl<HomeNewerView> {
    /**
     * Sent as the "limit" field, so each request asks for up to 20 items.
     */
    private String pageSize = "20";

    /**
     * Appends one page starting at the caller's offset; for example, offset 20 is sent as "20"
     * with limit "20".
     */
    public void loadNewerPage(int offset){

        Map<String, String> fields = new HashMap<>();
        fields.put("offset", offset+"");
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
                        // Appending keeps the rows from earlier pages, so a repeated offset adds
                        // duplicate entries to the view.
                        view.appendNewerList(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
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

    public void loadNewer(){
        Map<String, String> fields = new HashMap<>();
        fields.put("offset", "0");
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
                        // Offset 0 is the fresh first page, so it replaces the list instead of
                        // appending to it.
                        view.showNewerList(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {
                        clearDisposables();
                    }

                    @Override
                    public void onNetworkFailure() {
                        // A network failure only hides the loading indicator; no message reaches
                        // the view.
                        view.hideLoading();
                    }
                });
    }

    /**
     * 关注用户
     * @param userId
     */
    public void followUser(String userId) {

        Map<String, String> fields = new HashMap<>();
        // The target user's id is sent under "followedid"; it is the only field in this request.
        fields.put("followedid", userId);

        RetrofitClient.getApiService().follow(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String t) {
                        // The success body is passed on to handleFollowed, which does not read it.
                        handleFollowed(t);
                    }

                    protected void handleFollowed(String t) {
                        // The broadcast is sent with the application context, so it does not
                        // depend on the view still being attached; screens listening for
                        // "update_follow_list" can refresh their follow lists, and this view gets
                        // no success callback.
                        BroadcastManager.getInstance(MyApplication.appContext).send("update_follow_list");
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    // Nothing runs when the follow request ends; only the list loads call
                    // clearDisposables.
                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
