/*
 * Holds a single shared instance that takes ResponseHandler callbacks and passes user info on to
 * one registered UserInfoCallback. A result with a non-empty user id is forwarded as is, and every
 * event call forwards null. It also keeps the current user id, set through updateUserId or
 * setUserId.
 */
package com.lorrizo.chat;

import android.content.Context;

import com.lorrizo.chat.network.ResponseHandler;
import com.lorrizo.chat.util.StringUtils;

import io.rong.imlib.model.UserInfo;

import retrofit2.HttpException;

public class ChatManager implements ResponseHandler {
    private static ChatManager instance;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Context context;
    private UserInfoCallback listener;
    private String userId;
    private ChatManager(Context context) {
        this.context = context;
    }
    /**
     * The first call creates the instance with its context. Later calls return that same instance
     * and ignore the context argument.
     */
    public static ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager(context);
        }
        return instance;
    }
    public void updateUserId(String userId) {
        setUserId(userId);
    }
    private void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    @Override
    public void onData(int method, Object resultObj) {
        if (resultObj == null) {
            return;
        }
        UserInfo userInfo = (UserInfo) resultObj;
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())) {
            if (listener != null) {
                listener.onUserInfo(userInfo);
            }
        }
    }
    @Override
    public void onEvent(int method, int responseCode, Object resultObj) {
        if (listener != null) {
            listener.onUserInfo(null);
        }
    }
    @Override
    public Object parseResponse(int method, String response) throws HttpException {
        return null;
    }
    /**
     * Only one listener is held, and setting another replaces it.
     */
    public void setListener(UserInfoCallback listener) {
        this.listener = listener;
    }
    public interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);
    }
    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
