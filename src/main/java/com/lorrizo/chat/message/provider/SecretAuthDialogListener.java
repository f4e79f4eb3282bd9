/*
 * Handles the two buttons of the authentication dialog shown for a locked, received video. Confirm
 * charges the price through the pay API on an IO thread and hands the result, observed on the main
 * thread, to SecretAuthPayCallback. Cancel opens the real-name authentication screen and closes
 * the dialog. The fields carry everything that callback reads to deduct the balance, record the
 * payment and play the video.
 */
package com.lorrizo.chat.message.provider;

import android.content.Intent;
import android.view.View;

import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.dialog.CommonDialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.model.UiMessage;
import io.rong.message.SightMessage;

import java.util.HashMap;
import java.util.Map;

class SecretAuthDialogListener implements CommonDialog.OnCommonListener {
    final SightMessageProvider provider;
    final View view;
    final CommonDialog dialog;
    final SightMessage message;
    final UiMessage uiMessage;
    /**
     * cost is sent to the server and amount is subtracted from the local balance by the callback;
     * SightMessageProvider passes the same price for both.
     */
    final String cost;
    final String amount;

    SecretAuthDialogListener(SightMessageProvider provider, View view, CommonDialog dialog,
                             SightMessage message, UiMessage uiMessage, String cost, String amount) {
        this.provider = provider;
        this.view = view;
        this.dialog = dialog;
        this.message = message;
        this.uiMessage = uiMessage;
        this.cost = cost;
        this.amount = amount;
    }

    @Override public void onConfirm() {
        // Pay to view secret video
        Map<String, String> map = new HashMap<>();
        // The receiver id comes from the message's user info when present, otherwise from the
        // sender id; the literal "heihei" is stripped from whichever is used.
        String userid = message.getUserInfo() == null
                ? uiMessage.getSenderUserId().replace("heihei", "")
                : message.getUserInfo().getUserId().replace("heihei", "");
        map.put("touserid", userid);
        map.put("cost", cost);
        map.put("sceneid", "10"); // scene id for secret video
        // The dialog stays open while the request runs; the callback closes it on success or
        // failure.
        RetrofitClient.getApiService().payCost(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SecretAuthPayCallback(this));
    }

    @Override public void cancel() {
        // Go to authenticate
        Intent intent = new Intent(view.getContext(), RealAuthActivity.class);
        // The screen is started from the row's context before the dialog is closed.
        view.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
