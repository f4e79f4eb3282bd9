/*
 * Requests invite-share content for the current user and hands the response to the ShareView on
 * the main thread. In WebActivity, this request is triggered by the two heihei share links.
 */
package com.lorrizo.chat.ui.entrance.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.ShareResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.contract.ShareView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter extends BasePresenterImpl<ShareView> {

    /**
     * usersex is sent exactly as given; WebActivity passes "2" or "1". The user id comes from the
     * "userid" preference. A failed request gives the view no callback.
     */
    public void requestInvite(String usersex){
        Map<String,String> map = new HashMap<>();
        map.put("userid",PrefHelper.getString("userid"));
        map.put("usersex",usersex);
        map.put("category","invite");
        RetrofitClient.getApiService()
                .getInviteShare(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShareResponse>() {
                    @Override
                    protected void onSuccess(ShareResponse mode) {
                        // Passes the response straight through; showShare checks for null and for
                        // an empty share URL itself.
                        view.showShare(mode);
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
