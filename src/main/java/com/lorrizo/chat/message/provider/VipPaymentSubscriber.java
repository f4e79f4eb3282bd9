/*
 * Receives the result of the VIP-path unlock request. Like AuthPhotoSubscriber, it registers the
 * subscription in the provider's shared disposables on start, clears them when done, and records
 * the thumbnail path before opening the full photo. It also subtracts the price from the locally
 * cached balance in UserInfo2. Failure shows the error text, and both outcomes dismiss the dialog.
 */
package com.lorrizo.chat.message.provider;

import android.content.Intent;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;
import com.lorrizo.chat.util.ToastUtils;

class VipPaymentSubscriber extends BaseObserver {
    private final VipUpgradeListener listener;

    VipPaymentSubscriber(VipUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCache() {
    }

    @Override
    protected void onFinally() {
        if (listener.provider.disposables != null) {
            // Clearing disposes all subscriptions held by the provider's set.
            listener.provider.disposables.clear();
        }
    }

    @Override
    protected void onStart(io.reactivex.disposables.Disposable subscription) {
        // Created here on the first request, since the provider starts without one.
        if (listener.provider.disposables == null) {
            listener.provider.disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        listener.provider.disposables.add(subscription);
    }

    @Override
    protected void onSuccess(Object result) {
        // The response string is not inspected; success alone triggers the deduction and unlock.
        deductCoinsAndOpen((String) result);
    }

    protected void deductCoinsAndOpen(String jsonResponse) {
        // 扣除本地聊币余额
        float updatedMoney = Float.parseFloat(UserInfo2.getInstance().getMoney()) - Float.parseFloat(listener.cost);
        UserInfo2.getInstance().setMoney("" + updatedMoney);

        // Recording the path makes later binds and clicks skip the lock for this photo.
        AppDatabase.getInstance().saveRecord(listener.message.getThumUri().getPath());
        Intent intent1 = new Intent(listener.view.getContext(), ShowPhotoActivity.class);
        intent1.putExtra("message", listener.message.getRemoteUri().toString());
        listener.view.getContext().startActivity(intent1);
        listener.dialog.dismiss();
    }

    @Override
    protected void onFailure(String errorMessage) {
        ToastUtils.show(listener.view.getContext(), errorMessage);
        listener.dialog.dismiss();
    }
}
