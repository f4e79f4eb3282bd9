/*
 * Loads the visitor footprint list in pages of 20 and checks the user status, reporting each
 * outcome to a VisitorView. Both footprint calls send the last-modified value cached under
 * Last_Modified_Footprint and, on success, replace it with UserInfo2's current extra info. The
 * first page and later pages therefore read and write one shared cached value. All three requests
 * run on the io scheduler, deliver on the main thread, register their subscription in onStart and
 * call clearDisposables in onFinish.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.VisitorResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.view.VisitorView;

import java.util.HashMap;
import java.util.Map;

public class VisitorPresenter extends BasePresenterImpl<VisitorView> {

    private String pageSize = "20";

    /**
     * Requests the first page at offset 0 and sends results to showVisitors. Failures go to
     * showMessage rather than to an error callback.
     */
    public void loadFootprints() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("limit", pageSize);
        RetrofitClient.getApiService()
                .getFootprints(PrefHelper.getString("Last_Modified_Footprint",""),map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VisitorResponse>() {
                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(VisitorResponse visitorResponse) {
                        PrefHelper.putString("Last_Modified_Footprint", UserInfo2.getInstance().getExtraInfo());
                        view.showVisitors(visitorResponse);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showMessage(msg);
                    }

                    // On BaseObserver's cache path showVisitors is not called; only the loading
                    // indicator is hidden.
                    @Override
                    protected void onCache() {
                        view.hideLoading();
                    }
                });

    }

    /**
     * offset counts rows, so offset 20 asks for the second page of 20. Results go to
     * showMoreVisitors, and the shared footprint key is overwritten just as for the first page.
     */
    public void loadMoreFootprints(int offset) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset+"");
        map.put("limit", pageSize);
        RetrofitClient.getApiService()
                .getFootprints(PrefHelper.getString("Last_Modified_Footprint",""),map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VisitorResponse>() {
                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(VisitorResponse visitorResponse) {
                        PrefHelper.putString("Last_Modified_Footprint", UserInfo2.getInstance().getExtraInfo());
                        view.showMoreVisitors(visitorResponse);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showMessage(msg);
                    }

                    @Override
                    protected void onCache() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Uses a raw BaseObserver, so the success payload arrives as Object.
     */
    public void loadUserStatus() {
        RetrofitClient.getApiService()
                .getUserStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {
                        clearDisposables();
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The payload is cast to String, so a payload of any other type throws
                        // ClassCastException here.
                        onStatusLoaded((String) o);
                    }

                    // Ignores the status string and only calls showEmpty. Only the failure message
                    // reaches showStatus.
                    protected void onStatusLoaded(String s) {
                        view.showEmpty();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showStatus(msg);
                    }

                    @Override
                    protected void onCache() {

                    }
                });

    }
}
