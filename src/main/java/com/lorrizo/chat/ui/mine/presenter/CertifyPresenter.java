package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.view.ProfileEditView;

public class CertifyPresenter extends BasePresenterImpl<ProfileEditView> {

    /**
     * Sends the certification request with no parameters. The disposable is passed to
     * addDisposable as soon as the call starts.
     */
    public void submitCertify() {
        RetrofitClient.getApiService().applyCertify().subscribeOn(d.a.e1.b_2.b()).observeOn(d.a.s0.e.a_2.a()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(d.a.u0.c_2 disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String response) {
                view.hideLoading();
            }

            @Override
            protected void onFailure(String failureMsg) {
                view.showMessage(failureMsg);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onFinally() {

            }
        });
    }

}
