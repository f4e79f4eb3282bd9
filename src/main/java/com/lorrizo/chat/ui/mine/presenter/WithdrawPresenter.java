/*
 * Submits a withdrawal of the given amount with account, payee name, mobile and mode, and on
 * success records the account details in preferences before calling the NoticeView. The request
 * runs on the io scheduler, delivers on the main thread and registers via addDisposable; failures
 * go to showError.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.view.NoticeView;

import java.util.HashMap;
import java.util.Map;

public class WithdrawPresenter extends BasePresenterImpl<NoticeView> {
    public void withdraw(String money, String alipay, String realName, String phoneNumber, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        params.put("alipay", alipay);
        params.put("payname", realName);
        params.put("paymobile", phoneNumber);
        params.put("paymode", type);
        RetrofitClient.getApiService().withdraw(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onSuccess(String response) {
                // history entries are stored as account$name$mobile#
                String historyInfo = PrefHelper.getString("excharge_history", "");
                // Each entry ends in "#", so entries sit back to back, e.g. "a$b$c#d$e$f#".
                String item = alipay + "$" + realName + "$" + phoneNumber + "#";
                // Adding "#" in front of both sides makes a match start at an entry boundary: with
                // history "xa$b$c#", the raw string contains "a$b$c#" but "#xa$b$c#" doesn't
                // contain "#a$b$c#", so the item is still added. Only exact repeats are skipped.
                if (!("#" + historyInfo).contains("#" + item)) {
                    historyInfo += item;
                    PrefHelper.putString("excharge_history", historyInfo);
                }
                view.showNotice(alipay);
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
