/*
 * Both verification paths and the code request share one private send, which runs on the io
 * scheduler, delivers on the main thread and registers the subscription through addDisposable. Its
 * boolean picks the success callback: true for a code request, false for an auth submission.
 * Failures from every path go to showError, and nothing reaches the view once it is detached.
 */
package com.lorrizo.chat.ui.person.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.view.StatusView;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Real-person verification with a selfie (Base64). A user without a bound phone binds it in the
 * same request, with a code sent by sendCode. showTip reports a sent code, onRefresh a submitted
 * verification.
 */
public class RealAuthPresenter extends BasePresenterImpl<StatusView> {

    /**
     * Bind code for phone, signed like the other SMS codes (LoginPresenter.requestSmsCode).
     */
    public void sendCode(String phone, String userid) {
        // The same timestamp is stored under login_cudtime and mixed into the signature, so the
        // stored value matches what was signed.
        String reqTime = TimeUtils.getCurrentTime();
        PrefHelper.putString("login_cudtime", reqTime);
        Map<String, String> map = new HashMap<>();
        map.put("user", phone);
        map.put("userid", userid);
        // sig is the digest of phone, a fixed salt and reqTime concatenated in that order;
        // changing the order changes the signature.
        map.put("sig", SignUtil.digest(phone + "YOUR_SMS_SIGN_SALT" + reqTime));
        // bindcode selects the kind of code requested; passing true routes success to showTip.
        send(RetrofitClient.getApiService().getVerifyCode("bindcode", map), true);
    }

    /**
     * Binds the phone with its code and submits the selfie in a single realAuth call; userid and
     * openid identify the account.
     */
    public void bindAndAuth(String userid, String openid, String phone, String code, String base64Photo) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("openid", openid);
        map.put("user", phone);
        map.put("code", code);
        map.put("auth", base64Photo);
        send(RetrofitClient.getApiService().realAuth(map), false);
    }

    /**
     * For users whose phone is already bound: only the selfie is sent.
     */
    public void auth(String base64Photo) {
        Map<String, String> map = new HashMap<>();
        map.put("auth", base64Photo);
        send(RetrofitClient.getApiService().realAuth(map), false);
    }

    private void send(Observable<com.lorrizo.chat.data.BaseEntity<String>> request, final boolean code) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        if (view == null)
                            return;
                        // A sent code shows a fixed tip, while a submitted verification triggers
                        // onRefresh.
                        if (code)
                            view.showTip("获取成功");
                        else
                            view.onRefresh();
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.showError(message);
                    }
                });
    }
}
