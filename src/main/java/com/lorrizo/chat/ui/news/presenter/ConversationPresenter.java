package com.lorrizo.chat.ui.news.presenter;

import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the chat screen: the profile requests of UserProfilePresenter plus blocking.
 */
public class ConversationPresenter extends UserProfilePresenter {

    public void loadUserInfo(String userId) {
        getUserInfo(userId);
    }

    /**
     * Blocks touserid. The screen has no own callback for it, so the result text goes to showError.
     */
    public void block(String touserid) {
        Map<String, String> params = new HashMap<>();
        params.put("touserid", touserid);
        RetrofitClient.getApiService().blockUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        if (view != null)
                            view.showError("拉黑成功");
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null)
                            view.showError(message);
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }
}
