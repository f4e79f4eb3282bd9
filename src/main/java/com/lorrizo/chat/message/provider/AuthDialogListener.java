/*
 * Handles the two buttons of the certification prompt shown before a locked received photo is
 * opened. Confirm sends a paid unlock request for the photo's sender. It passes the result to
 * AuthPhotoSubscriber, which reads this listener's fields to reach the provider, view, dialog and
 * message. Cancel sends the user to the certification screen instead. All fields are fixed at
 * construction.
 */
package com.lorrizo.chat.message.provider;

import android.content.Intent;
import android.view.View;

import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.dialog.CommonDialog;

import io.rong.imkit.model.UiMessage;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.Map;

class AuthDialogListener implements CommonDialog.OnCommonListener {
    final ImageMessageItemProvider2 provider;
    final View view;
    final CommonDialog dialog;
    final ImageMessage message;
    final UiMessage uiMessage;
    final String cost;

    AuthDialogListener(ImageMessageItemProvider2 provider, View view, CommonDialog dialog, ImageMessage message, UiMessage uiMessage, String cost) {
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

        // The target id comes from the user info attached to the image message when it carries an
        // id, otherwise from the UI message's sender id; either way every "heihei" substring is
        // removed, so "heihei42" becomes "42".
        String userid = message.getUserInfo() != null && message.getUserInfo().getUserId() != null ?message.getUserInfo().getUserId().replace("heihei", ""):uiMessage.getSenderUserId().replace("heihei", "");

        params.put("touserid",userid);
        params.put("cost",cost);//聊币
        params.put("sceneid","9");
        // The request runs on the io scheduler and reports on the main thread, because the
        // subscriber starts an activity and dismisses the dialog.
        RetrofitClient.getApiService().unlockContent(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuthPhotoSubscriber(this));


    }

    @Override
    public void cancel() {

                // Cancel means "go certify": the certification activity opens first, then the
                // dialog closes.
                Intent intent1 = new Intent(view.getContext(), RealAuthActivity.class);
                view.getContext().startActivity(intent1);
        dialog.dismiss();
    }

}
