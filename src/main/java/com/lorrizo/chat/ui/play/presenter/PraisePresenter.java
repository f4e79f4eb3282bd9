/*
 * Sends a praise for a user to the server and reports the outcome to an EvaluateView. It uses the
 * same IO-then-main-thread subscription and addDisposable registration as the other presenters
 * here.
 */
package com.lorrizo.chat.ui.play.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.play.view.EvaluateView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PraisePresenter extends BasePresenterImpl<EvaluateView> {
    /**
     * The sendid argument goes out as "userid", and the integer index becomes a string for
     * "praiseid", so 3 becomes "3". The time is sent unchanged as "calltime". On success the view
     * is only told that the praise went through.
     */
    public void praise(String sendid, int index, String time) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", sendid);
        map.put("praiseid", index + "");
        map.put("calltime", time);
        RetrofitClient.getApiService().
                praiseUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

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
