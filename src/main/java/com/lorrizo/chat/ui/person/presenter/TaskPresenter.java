/*
 * Two independent requests, each run on the io scheduler, observed on the main thread and
 * registered through addDisposable. Loading the list delivers a TaskListResponse to showTaskList.
 * Claiming a reward sends the category as a form field and delivers the server's result text to
 * showTaskTip. Both report failures through showTaskResult, and every callback is skipped once the
 * view is detached.
 */
package com.lorrizo.chat.ui.person.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.TaskListResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.person.view.TaskListView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Newbie and daily tasks, and claiming the reward of a finished one (category info, auth, onepay,
 * photo, news, gift, audio, vedio).
 */
public class TaskPresenter extends BasePresenterImpl<TaskListView> {

    public void getTaskList() {
        RetrofitClient.getApiService().getTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TaskListResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(TaskListResponse response) {
                        if (view != null)
                            view.showTaskList(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // A failed list load passes "" as the category, unlike a failed claim,
                        // which passes the category it tried.
                        if (view != null)
                            view.showTaskResult(message, "");
                    }
                });
    }

    /**
     * category is final because the failure callback reports it back to the view.
     */
    public void receiveReward(final String category) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        RetrofitClient.getApiService().receiveReward(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String result) {
                        // The result string from the server is shown unchanged.
                        if (view != null)
                            view.showTaskTip(result);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.showTaskResult(message, category);
                    }
                });
    }
}
