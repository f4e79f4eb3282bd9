package com.lorrizo.chat.message.provider;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.util.ToastUtils;

import d.a.u0.b_2;
import d.a.u0.c_2;

class SecretAuthPayCallback extends BaseObserver {
    final SecretAuthDialogListener listener;

    SecretAuthPayCallback(SecretAuthDialogListener listener) {
        this.listener = listener;
    }

    @Override protected void onCache() { }

    @Override protected void onSuccess(Object t) {
        deductCostAndPlay((String) t);
    }

    protected void deductCostAndPlay(String tips) {
        float balance = Float.parseFloat(UserInfo2.getInstance().getMoney())
                - Float.parseFloat(listener.amount);
        UserInfo2.getInstance().setMoney(balance + "");
        AppDatabase.getInstance().markViewed(listener.message.getThumbUri().getPath()); // Mark as watched
        listener.provider.playVideo(listener.view, listener.message, listener.uiMessage);
        listener.dialog.dismiss();
    }

    @Override protected void onFinally() {
        if (listener.provider.disposables != null) {
            listener.provider.disposables.a();
        }
    }

    @Override protected void onStart(c_2 disposable) {
        if (listener.provider.disposables == null) {
            listener.provider.disposables = new b_2();
        }
        listener.provider.disposables.b(disposable);
    }

    @Override protected void onFailure(String msg) {
        ToastUtils.show(listener.view.getContext(), msg);
        listener.dialog.dismiss();
    }
}
