/*
 * Sends the user's selected chat abilities to the server and fetches an AnchorCheckResponse,
 * reporting both to an AnchorCheckView. Each request runs on the io scheduler, delivers on the
 * main thread and registers its subscription with addDisposable; nothing here clears them.
 * Failures from either call go to showError.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.AnchorCheckResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.view.AnchorCheckView;

import java.util.HashMap;
import java.util.Map;

public class AbilityPresenter extends BasePresenterImpl<AnchorCheckView> {

    public void submitAbility() {
        Map<String,String> params = new HashMap<>();
        String abilityid = PrefHelper.getString("abilityid");
        // drop the trailing separator
        if (abilityid.length() > 1 && abilityid.endsWith(",")) {
            // Only one trailing comma is removed: "3,5," becomes "3,5", "3,," becomes "3,", and a
            // lone "," is kept because the length check needs more than one character.
            abilityid = abilityid.substring(0, abilityid.length() - 1);
        }
        params.put("chatability", abilityid);
        RetrofitClient.getApiService().updateChatAbility(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String response) {
                // Success only moves the view into its check-started state; the response text is
                // not read.
                view.showCheckStart();
            }

            @Override
            protected void onCache() {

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

    public void checkAnchor() {
        RetrofitClient.getApiService().checkAnchor().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AnchorCheckResponse>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(AnchorCheckResponse response) {
                // A null response is dropped, so the view hears nothing in that case.
                if(response!=null){
                    view.showAnchorCheck(response);
                }
            }

            @Override
            protected void onCache() {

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
