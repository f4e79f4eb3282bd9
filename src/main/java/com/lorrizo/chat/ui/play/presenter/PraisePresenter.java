package com.lorrizo.chat.ui.play.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.play.view.EvaluateView;

import java.util.HashMap;
import java.util.Map;

import d.a.e1.b_2;
import d.a.s0.e.a_2;
import d.a.u0.c_2;

/**
 * Sends one praise for a user and tells the view only whether it went through.
 */
public class PraisePresenter extends BasePresenterImpl<EvaluateView> {
    public void praise(String sendid, int index, String time) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", sendid);
        // The index goes out as praiseid, written as a decimal string.
        map.put("praiseid", index + "");
        map.put("calltime", time);
        RetrofitClient.getApiService().
                praiseUser(map)
                .subscribeOn(b_2.b())
                .observeOn(a_2.a())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(c_2 disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    // The response body is ignored. Success alone is reported.
                    @Override
                    protected void onSuccess(String beans) {
                        view.onPraiseSuccess();
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }
}
