/*
 * Runs a filtered user search and lets the user follow a result. search and searchPage send the
 * same six filter values plus offset and limit to the search endpoint. search always starts at
 * offset 0 and replaces the results through showSearchResult. searchPage starts at the given
 * offset and appends through appendSearchResult, so the caller must pass the same filters to both
 * when paging one query. Both list requests register their disposable and call clearDisposables
 * when they finish. followUser posts the target id and, on success, tells the view to select a
 * tab.
 */
package com.lorrizo.chat.ui.home.feed;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.home.view.SearchView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter extends BasePresenterImpl<SearchView> {
    /**
     * Sent as "limit"; each search request asks for up to 20 results.
     */
    private String pageSize = "20";

    public void search(String anchor, String richer, String marriage, String date, String city, String other) {
        // Each filter is stored under its own key exactly as given; HashMap accepts null, so a
        // null argument is kept under its key rather than being left out here.
        Map<String, String> fields = new HashMap<>();
        fields.put("anchor", anchor);
        fields.put("richer", richer);
        fields.put("marriage", marriage);
        fields.put("date", date);
        fields.put("city", city);
        fields.put("other", other);
        // The first page of a new search always starts at 0, and its results replace the old ones.
        fields.put("offset", "0");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().search(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(SearchResponse response) {
                        view.showSearchResult(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {
                        clearDisposables();
                    }

                    @Override
                    public void onNetworkFailure() {
                        // A network failure only hides the loading indicator; no message is shown.
                        view.hideLoading();
                    }
                });
    }

    public void searchPage(String anchor, String richer, String marriage, String date, String city, String other, int offset){

        Map<String, String> fields = new HashMap<>();
        fields.put("anchor", anchor);
        fields.put("richer", richer);
        fields.put("marriage", marriage);
        fields.put("date", date);
        fields.put("city", city);
        fields.put("other", other);
        // For example, offset 20 is sent as "20"; the six filters must repeat the values from the
        // original search, or the appended page comes from a different query.
        fields.put("offset", offset+"");
        fields.put("limit", pageSize);
        RetrofitClient.getApiService().search(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(SearchResponse response) {
                        // Appends to the results already shown, so the earlier pages stay in view.
                        view.appendSearchResult(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {
                        clearDisposables();
                    }
                });
    }

    /**
     * index is never sent to the server; the observer captures it and uses it only after a
     * successful follow to choose the view's tab.
     */
    public void followUser(int index, String userId) {

        Map<String, String> fields = new HashMap<>();
        fields.put("followedid", userId);

        RetrofitClient.getApiService().follow(fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String t) {
                        handleFollowed(t);
                    }

                    protected void handleFollowed(String t) {
                        // The tab changes only on success; on a failure the current tab stays
                        // selected and the message goes to showError.
                        view.selectTab(index);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    // The follow request does not call clearDisposables when it ends; only the
                    // search loads do.
                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
