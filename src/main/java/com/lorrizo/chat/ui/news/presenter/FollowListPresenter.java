/*
 * Loads a user's own follow list or, given a user id, that user's fans, and sets alias names for
 * followed users, reporting each outcome to a FollowView. loadFollowList fetches the first page
 * and hands it to the view's loadFollowList, while loadFollowPage fetches from an offset the
 * caller supplies and hands it to loadMoreFollows, so the caller tracks how far it has paged. Both
 * list requests keep one preference key per list kind: the value stored there is sent with the
 * request, and each success overwrites it with UserInfo2's extra info. Every subscription is
 * passed to addDisposable as it starts.
 */
package com.lorrizo.chat.ui.news.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class FollowListPresenter extends BasePresenterImpl<FollowView> {
    /**
     * Sent unchanged as the limit of both list requests; it is a string because the parameter map
     * holds strings only.
     */
    private String pageSize = "20";

    public FollowListPresenter() {
    }

    public void loadFollowList(String id) {
        // Starts with the follow-list value and is replaced below when an id selects the fans
        // list, so the request carries the value saved for the list it asks for.
        String cache = PrefHelper.getString("Last_Modified_Follow", "");
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", this.pageSize);
        // with an id the fans of that user are loaded instead of the own follow list
        if (!StringUtils.isEmpty(id)) {
            params.put("followedid", id);
            cache = PrefHelper.getString("Last_Modified_Fans", "");
        }
        // The same choice is made again into a final local because cache is reassigned above and
        // so cannot be captured by the anonymous observer; onSuccess needs the key to store the
        // new value under the list that was requested.
        final String key = StringUtils.isEmpty(id) ? "Last_Modified_Follow" : "Last_Modified_Fans";
        RetrofitClient.getApiService().getFollowList(cache, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<FollowResponse>() {

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onStart(Disposable disposable) {
                FollowListPresenter.this.addDisposable(disposable);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onSuccess(FollowResponse response) {
                // The value is stored before the view is updated, so the next request for this
                // list, first page or later page, sends the new value.
                PrefHelper.putString(key, UserInfo2.getInstance().getExtraInfo());
                ((FollowView) FollowListPresenter.this.view).loadFollowList(response);
            }

            // Only the first-page request overrides this, hiding the loading indicator that
            // onCache shows.
            @Override // com.lorrizo.chat.network.BaseObserver
            public void onNetworkFailure() {
                ((FollowView) FollowListPresenter.this.view).hideLoading();
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onCache() {
                ((FollowView) FollowListPresenter.this.view).showLoading();
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFailure(String message) {
                ((FollowView) FollowListPresenter.this.view).showFollowMessage(message);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFinally() {
            }
        });
    }

    public void loadFollowPage(int offset, String id) {
        Map<String, String> params = new HashMap<>();
        // The int offset becomes a string through concatenation, so an offset of 40 is sent as
        // "40" together with limit "20".
        params.put("offset", offset + "");
        params.put("limit", this.pageSize);
        // The tag picks the stored value to send and, copied into the final key, names where
        // onSuccess stores the new one; an id switches it to the fans key as in loadFollowList.
        String tag = "Last_Modified_Follow";
        if (!StringUtils.isEmpty(id)) {
            tag = "Last_Modified_Fans";
            params.put("followedid", id);
        }
        final String key = tag;
        RetrofitClient.getApiService().getFollowList(PrefHelper.getString(tag, ""), params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<FollowResponse>() {

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onStart(Disposable disposable) {
                FollowListPresenter.this.addDisposable(disposable);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onSuccess(FollowResponse response) {
                // Stored under the same key loadFollowList uses; the page then goes to
                // loadMoreFollows, a view callback separate from the first page's.
                PrefHelper.putString(key, UserInfo2.getInstance().getExtraInfo());
                ((FollowView) FollowListPresenter.this.view).loadMoreFollows(response);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onCache() {
                ((FollowView) FollowListPresenter.this.view).showLoading();
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFailure(String message) {
                ((FollowView) FollowListPresenter.this.view).showFollowMessage(message);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFinally() {
            }
        });
    }

    /**
     * The string response is not read: success only makes the view finish its refresh, and failure
     * goes to showError.
     */
    public void setAliasName(String followedid, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("followedid", followedid);
        params.put("aliasname", name);
        RetrofitClient.getApiService().setAliasName(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onStart(Disposable disposable) {
                FollowListPresenter.this.addDisposable(disposable);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onSuccess(String response) {
                handleAliasName(response);
            }

            protected void handleAliasName(String response) {
                ((FollowView) FollowListPresenter.this.view).finishRefresh();
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onCache() {
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFailure(String message) {
                ((FollowView) FollowListPresenter.this.view).showError(message);
            }

            @Override // com.lorrizo.chat.network.BaseObserver
            protected void onFinally() {
            }
        });
    }
}
