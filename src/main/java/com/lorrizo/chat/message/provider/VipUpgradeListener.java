/*
 * Handles the two buttons of the VIP prompt shown before a locked received photo is opened.
 * Confirm sends the same paid unlock request as the certification path. It hands the result to
 * VipPaymentSubscriber, which reads this listener's fields and also lowers the local balance by
 * cost. Cancel opens the VIP purchase screen. All fields are fixed at construction.
 */
package com.lorrizo.chat.message.provider;

import android.content.Intent;
import android.view.View;

import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.util.dialog.CommonDialog;

import io.rong.imkit.model.UiMessage;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.Map;

class VipUpgradeListener implements CommonDialog.OnCommonListener {
    final ImageMessageItemProvider2 provider;
    final View view;
    final CommonDialog dialog;
    final ImageMessage message;
    final UiMessage uiMessage;
    final String cost;

    VipUpgradeListener(ImageMessageItemProvider2 provider, View view, CommonDialog dialog, ImageMessage message, UiMessage uiMessage, String cost) {
        this.provider = provider;
        this.view = view;
        this.dialog = dialog;
        this.message = message;
        this.uiMessage = uiMessage;
        this.cost = cost;
    }

    @Override
    public void onConfirm() {
        Map<String,String> params = new HashMap<>();

        // The id comes from the image message's user info when present, else from the sender id,
        // with every "heihei" substring removed.
        String userid = message.getUserInfo() != null && message.getUserInfo().getUserId() != null ?message.getUserInfo().getUserId().replace("heihei", ""):uiMessage.getSenderUserId().replace("heihei", "");

        params.put("touserid",userid);
        params.put("cost",cost);//聊币
        params.put("sceneid","9");

        // The work runs on the io scheduler and the subscriber is called on the main thread, where
        // it opens an activity and dismisses the dialog.
        RetrofitClient.getApiService().unlockContent(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new VipPaymentSubscriber(this));


    }

    @Override
    public void cancel() {

        // The purchase screen is opened with an extra named index set to 2, then the dialog
        // closes.
        Intent intent1 = new Intent(view.getContext(), VipActivity.class);
        intent1.putExtra("index",2);
        view.getContext().startActivity(intent1);
        dialog.dismiss();
    }

}
