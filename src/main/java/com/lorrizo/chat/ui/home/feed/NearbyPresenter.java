/*
 * Loads the nearby-users list in pages by sending offset, limit and the saved location to the
 * near-list endpoint. loadNearby always asks for offset 0 and replaces the view's list through
 * showNearList. loadNearbyPage sends the offset the caller gives and appends through
 * appendNearList, so the caller must track how far the list has been loaded. Both requests hand
 * their subscription to addDisposable when they start and call clearDisposables when they end, and
 * both pass server failure messages to showError.
 */
package com.lorrizo.chat.ui.home.feed;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HomeNearResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.home.view.HomeNearView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *
 *
 * @description: 附近
 **/
public class NearbyPresenter extends BasePresenterImpl<HomeNearView> {
    /**
     * Kept as text because every request field goes into a String-to-String map; it is sent as
     * "limit", so a caller that advances by whole pages passes offsets 0, 20, 40.
     */
    private String pageSize = "20";

    /**
     * 获取附近
     */
    public void loadNearby(){

        Map<String, String> fields = new HashMap<>();
        fields.put("offset", "0");
        fields.put("limit", pageSize);
        // The location comes from PrefHelper under the key "location", with "0$0" passed as the
        // default; the value is sent exactly as stored.
        fields.put("location", PrefHelper.getString("location","0$0"));

        RetrofitClient.getApiService().getNearList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeNearResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        // Gives the subscription to addDisposable so that the presenter holds a
                        // handle on the request while it is in flight.
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeNearResponse response) {
                        // The first page replaces whatever the view currently shows rather than
                        // adding to it.
                        view.showNearList(response);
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
                        // On a network failure only the loading indicator is hidden; showError is
                        // not called.
                        view.hideLoading();
                    }
                });
    }

    public void loadNearbyPage(int offset){

        Map<String, String> fields = new HashMap<>();
        // The offset is turned into text by string concatenation, so 40 is sent as "40" next to
        // limit "20".
        fields.put("offset", offset+"");
        fields.put("limit", pageSize);
        fields.put("location", PrefHelper.getString("location","0$0"));

        RetrofitClient.getApiService().getNearList(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeNearResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(HomeNearResponse response) {
                        // Later pages are appended to the rows the view already holds.
                        view.appendNearList(response);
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
}
