/*
 * Sends a certification request with no parameters and reports to a ProfileEditView: success hides
 * its loading indicator and failure passes the message to showMessage. The subscription runs on
 * the io scheduler, delivers on the main thread and is registered with addDisposable.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.view.ProfileEditView;

public class CertifyPresenter extends BasePresenterImpl<ProfileEditView> {

    public void submitCertify() {
        RetrofitClient.getApiService().applyCertify().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String response) {
                // The response body is ignored; only its arrival matters.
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
