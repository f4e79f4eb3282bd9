/*
 * Receives the result of the pay request started by VipDialogListener. On success it subtracts the
 * price from the cached balance, records the thumbnail path as paid, plays the video and closes
 * the dialog. On failure it shows the message and closes the dialog. It tracks subscriptions in
 * the provider's shared CompositeDisposable, which is created on first start and cleared when a
 * request finishes.
 */
package com.lorrizo.chat.message.provider;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

class VipPayCallback extends BaseObserver {
    final VipDialogListener listener;

    VipPayCallback(VipDialogListener listener) {
        this.listener = listener;
    }

    @Override protected void onCache() { }

    @Override protected void onSuccess(Object t) {
        // The success payload must be a String, or the cast throws.
        deductCostAndPlay((String) t);
    }

    protected void deductCostAndPlay(String tips) {
        // Both strings must parse as numbers, or the method stops before saving the record; for
        // example "50" minus "20" stores "30.0".
        float balance = Float.parseFloat(UserInfo2.getInstance().getMoney())
                - Float.parseFloat(listener.cost);
        UserInfo2.getInstance().setMoney(balance + "");
        // The thumbnail path is the key that later binds and taps check to treat the video as
        // paid.
        AppDatabase.getInstance().saveRecord(listener.message.getThumbUri().getPath()); // Mark as viewed
        listener.provider.playVideo(listener.view, listener.message, listener.uiMessage);
        listener.dialog.dismiss();
    }

    @Override protected void onFinally() {
        if (listener.provider.disposables != null) {
            // clear disposes every subscription held by the provider, not only this one.
            listener.provider.disposables.clear();
        }
    }

    @Override protected void onStart(Disposable disposable) {
        // Created on the first request from this provider.
        if (listener.provider.disposables == null) {
            listener.provider.disposables = new CompositeDisposable();
        }
        listener.provider.disposables.add(disposable);
    }

    @Override protected void onFailure(String msg) {
        ToastUtils.show(listener.view.getContext(), msg);
        listener.dialog.dismiss();
    }
}
