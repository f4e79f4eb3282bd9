/*
 * Loads one date's details, accepts an applicant for it, and requests the ability list, reporting
 * the results to a DateApplyView. loadDateInfo takes its date id from the "dateid" preference,
 * which DateListPresenter writes from the list response's sendid. A list load must therefore have
 * stored that id before this screen can fetch the matching date. Every request subscribes on IO,
 * observes on the main thread and registers its subscription through addDisposable.
 */
package com.lorrizo.chat.ui.play.presenter;

import com.google.gson.JsonElement;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.play.view.DateApplyView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DateApplyPresenter extends BasePresenterImpl<DateApplyView> {

    /**
     * Builds the query from the stored date id, or an empty string when none has been saved, plus
     * the current user's id from UserInfo2. The parsed DateResponse is then passed straight to the
     * view.
     */
    public void loadDateInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("dateid", PrefHelper.getString("dateid", ""));
        map.put("userid", UserInfo2.getInstance().getUserId());
        RetrofitClient.getApiService().getDateInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DateResponse>() {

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
                    protected void onSuccess(DateResponse response) {
                        view.onDateInfoLoaded(response);
                    }

                    // A failed load shows the error message on the view.
                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * Accepts one applicant. The request carries the given date id and the applicant's own user
     * id, taken from the bean rather than from the current user.
     */
    public void applyDate(String dateid, DateResponse.ApplyinfoBean applyinfoBean) {
        Map<String, String> map = new HashMap<>();
        map.put("dateid", dateid);
        map.put("userid", applyinfoBean.getUserid());
        RetrofitClient.getApiService().
                acceptApply(map)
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
                        // The same bean that was sent is handed back, so the view can tell which
                        // applicant was accepted.
                        view.onApplyAccepted(applyinfoBean);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });

    }

    /**
     * Issues the same ability-list request as AbilityPresenter.loadAbility, and failures are shown
     * on the view.
     */
    public void loadAbility() {
        RetrofitClient.getApiService().getAbilityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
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
                    protected void onSuccess(JsonElement jsonElement) {

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }
}
