/*
 * Loads either the user's own follow list or the fans of a given user, in pages of 20, and sets
 * follow remarks. Refresh and load-more share load(), which picks the pref key and parameters from
 * the id and sends the stored last-modified value. On success it saves UserInfo2's extra info
 * under that key and hands the page to the view. Cached answers, network failures and other
 * failures go to separate view methods, and onRequestFinished runs after every load.
 */
package com.lorrizo.chat.ui.news.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.news.view.FollowView;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Follow list (empty id) or the fans of a user (id given), in pages of 20; page numbers are sent
 * as the offset, like FollowListPresenter does.
 */
public class FollowPresenter extends BasePresenterImpl<FollowView> {
    private static final String LIMIT = "20";

    public void refreshFollowList(String id) {
        // A refresh always asks for page 0 and arrives through showFollowList.
        load(0, id, false);
    }

    public void loadMoreFollowList(int page, String id) {
        load(page, id, true);
    }

    /**
     * Sets remark as the alias of the followed user.
     */
    public void setAliasName(String followedid, String remark) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", followedid);
        params.put("aliasname", remark);
        RetrofitClient.getApiService().setAliasName(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(String response) {
                if (view != null)
                    view.onRequestFinished();
            }

            @Override
            protected void onCache() {
            }

            @Override
            protected void onFailure(String message) {
                if (view != null)
                    view.showMessage(message);
            }

            @Override
            protected void onFinally() {
            }
        });
    }

    private void load(int page, String id, final boolean more) {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as the offset unchanged, so page 2 sends offset "2" with limit
        // "20".
        params.put("offset", page + "");
        params.put("limit", LIMIT);
        String tag = "Last_Modified_Follow";
        // A non-empty id switches both the pref key and the request to the fans of that user. With
        // an empty or null id, the stored key is Last_Modified_Follow and no followedid is sent.
        if (!TextUtils.isEmpty(id)) {
            tag = "Last_Modified_Fans";
            params.put("followedid", id);
        }
        final String key = tag;
        RetrofitClient.getApiService().getFollowList(PrefHelper.getString(tag, ""), params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<FollowResponse>() {
            @Override
            protected void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            protected void onSuccess(FollowResponse response) {
                // The value is saved before the view check, so the next request sends it even if
                // the screen has already detached.
                PrefHelper.putString(key, UserInfo2.getInstance().getExtraInfo());
                if (view == null)
                    return;
                if (more)
                    view.showMoreFollowList(response);
                else
                    view.showFollowList(response);
            }

            @Override
            public void onNetworkFailure() {
                if (view != null)
                    view.showRetryView();
            }

            @Override
            protected void onCache() {
                if (view != null)
                    view.showCachedList();
            }

            @Override
            protected void onFailure(String message) {
                if (view != null)
                    view.showError(message);
            }

            @Override
            protected void onFinally() {
                if (view != null)
                    view.onRequestFinished();
            }
        });
    }
}
