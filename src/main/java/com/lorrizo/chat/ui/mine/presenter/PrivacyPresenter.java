/*
 * Sends the hideshow, hidetop, pustatus and gifthide settings and reads back the push setting,
 * reporting to a SettingsView. The three update calls wrap their values as multipart form-data
 * parts keyed by the server field name, while loadPushStatus sends a plain string map to the
 * user-info endpoint. Every call runs on the io scheduler, delivers on the main thread and
 * registers its subscription with addDisposable; nothing here clears them. loadPushStatus and
 * updatePushStatus both report through showResult, so the view renders a fetched and a newly saved
 * push status through the same method.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.view.SettingsView;
import com.lorrizo.chat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PrivacyPresenter extends BasePresenterImpl<SettingsView> {

    public void updatePrivacy(String showMe, String showTop) {
        // Both parts are always sent; note the crossing of names: showTop fills hidetop and showMe
        // fills hideshow.
        final RequestBody hidetop = RequestBody.create(MediaType.parse("multipart/form-data"), showTop);
        final RequestBody hideshow = RequestBody.create(MediaType.parse("multipart/form-data"), showMe);
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("hideshow", hideshow);
        params.put("hidetop", hidetop);
        RetrofitClient.getApiService().updatePrivacy(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(String response) {
                // Success calls showLoading on the view; the response body is not read.
                view.showLoading();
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

    public void updatePushStatus(String status) {
        HashMap<String, RequestBody> params = new HashMap<>();
        // When the status is empty the map stays empty and the request still goes out, and on
        // success showResult still receives that empty value.
        if (!StringUtils.isEmpty(status)) {
            RequestBody pustatus = RequestBody.create(MediaType.parse("multipart/form-data"), status);
            params.put("pustatus", pustatus);
        }
        RetrofitClient.getApiService().updateSettings(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(String response) {
                view.showResult(status);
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

    public void loadPushStatus() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from preferences rather than a parameter, and the category is
        // "userinfo" instead of the "all" used by ProfilePresenter.
        params.put("userid", PrefHelper.getString("userid"));
        params.put("category", "userinfo");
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
                // Both the response and its userinfo must be present; otherwise, as on failure,
                // the view is left unchanged.
                if (response != null && response.getUserinfo() != null) {
                    String ispush = response.getUserinfo().getIspush();
                    view.showResult(ispush);
                }
            }

            @Override
            protected void onFailure(String failureMsg) {

            }

            @Override
            protected void onFinally() {

            }
        });
    }


    public void updateGiftHide(String giftHide) {
        HashMap<String, RequestBody> params = new HashMap<>();

        // Same rule as updatePushStatus: an empty giftHide sends no fields, and showInfo still
        // gets the value on success.
        if (!StringUtils.isEmpty(giftHide)) {
            RequestBody pustatus = RequestBody.create(MediaType.parse("multipart/form-data"), giftHide);
            params.put("gifthide", pustatus);
        }
        RetrofitClient.getApiService().updateSettings(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(String response) {
                view.showInfo(giftHide);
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
