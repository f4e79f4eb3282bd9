/*
 * Drives a user profile screen: it loads the profile, sends gifts, follows and unfollows the user,
 * files reports and sends a qinmi value. Results go to the matching UserProfileView callback;
 * sendGift and report have their own error callbacks, getUserInfo, follow and cancelFollow share
 * showError, and sendQinmi reports neither success nor failure. The string responses of follow,
 * cancelFollow, report and sendQinmi are never read, so any success counts the same.
 */
package com.lorrizo.chat.ui.news.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.SendSuccessResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.news.view.UserProfileView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Presenter for a user profile screen. Every request has the same shape: a String-to-String
 * parameter map, a subscribe on Schedulers.io() with results observed on the main thread, and a
 * BaseObserver whose onStart passes the subscription to addDisposable.
 */
public class UserProfilePresenter extends BasePresenterImpl<UserProfileView> {

    public UserProfilePresenter() {
        super();
    }

    public void getUserInfo(String userId){
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", "userinfo");
        // The id is logged at error level before the request, and onSuccess logs the whole
        // response serialized with Gson the same way.
        Log.e("getUserinfo",userId);
        RetrofitClient.getApiService().getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(UserInfoResponse response) {
                        Log.e("loadUserinfoSuccess",new Gson().toJson(response));
                        view.loadUserinfoSuccess(response);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    public void sendGift(String touserid, GiftBean giftBean, String number) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", touserid);
        // giftBean must be non-null, since its gift id is read here before any request is made;
        // sceneid is always "1" in this presenter.
        params.put("giftid", giftBean.getGiftid());
        params.put("sceneid", "1");
        // number stays a string throughout: it is sent as given and handed back unchanged to both
        // view callbacks.
        params.put("number", number);

        RetrofitClient.getApiService().sendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SendSuccessResponse>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(SendSuccessResponse response) {
                       // giftBean and number are captured from the enclosing call, so the view
                       // learns which gift and quantity succeeded together with the money value
                       // from the response.
                       view.sendGiftSuccess(giftBean,number,response.getMoney());
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {
                        // The failure callback also receives the gift and number, so the view can
                        // tell which send failed.
                        view.sendGiftError(message,giftBean,number);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    public void follow(String followedid) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", followedid);

        RetrofitClient.getApiService().follow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // The body is not inspected; any successful response leads to
                        // followSuccess.
                        handleFollow(response);
                    }

                    protected void handleFollow(String response) {
                        view.followSuccess();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * Mirrors follow with the cancelFollow endpoint: the same followedid parameter, success goes
     * to cancelfollowSuccess and failure to showError.
     */
    public void cancelFollow(String followedid) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", followedid);

        RetrofitClient.getApiService().cancelFollow(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        handleCancelFollow(response);
                    }

                    protected void handleCancelFollow(String response) {
                        view.cancelfollowSuccess();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * Unlike follow and cancelFollow, failures here go to reportError rather than showError.
     */
    public void report(String touserid, String classid) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", touserid);
        params.put("classid", classid);

        RetrofitClient.getApiService().report(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        handleReport(response);
                    }

                    protected void handleReport(String response) {
                        view.reportSuccess();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {
                        view.reportError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    public void sendQinmi(String userId, String mUserName, float value) {
        Map<String, String> params = new HashMap<>();
        // the id is sent without its "heihei" marker
        params.put("userid", userId.replace("heihei", ""));
        // The float becomes a string by concatenation, so 3f is sent as "3.0" and 0.5f as "0.5".
        params.put("qinmival", value + "");

        RetrofitClient.getApiService().sendQinmi(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // handleQinmi is empty and so is onFailure, so the caller gets no feedback
                    // either way.
                    @Override
                    protected void onSuccess(String response) {
                        handleQinmi(response);
                    }

                    protected void handleQinmi(String response) {
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
