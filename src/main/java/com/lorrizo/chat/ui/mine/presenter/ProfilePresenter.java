/*
 * Loads one user's record by sending the given user id with category "all" to the user-info
 * endpoint, then passes the UserInfoResponse to a UserInfoView or the failure message to
 * showError. The request runs on the io scheduler, delivers on the main thread and registers its
 * subscription with addDisposable.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.view.UserInfoView;

import java.util.HashMap;
import java.util.Map;

public class ProfilePresenter extends BasePresenterImpl<UserInfoView> {

    public void loadUserInfo(String userid) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("category", "all");
        RetrofitClient.getApiService().getUserInfo(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserInfoResponse>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(UserInfoResponse response) {
                // Unlike PrivacyPresenter.loadPushStatus, there is no null check, so showUserInfo
                // gets whatever the observer delivers.
                view.showUserInfo(response);
            }

            @Override
            protected void onFailure(String failureMsg) {
                view.showError(failureMsg);
            }

            @Override
            protected void onFinally() {

            }
        });
    }
}
