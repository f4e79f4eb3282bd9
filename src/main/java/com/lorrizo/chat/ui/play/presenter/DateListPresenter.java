/*
 * Loads the map's date list page by page and hands the full list to a DateListView. It also
 * fetches single date details, refreshes the cached ability list and signs the user up for dates.
 * loadDateList calls itself from its own success handler and adds each page to dateList until the
 * collected size reaches the count the server reports. Only then, and only if the response carries
 * a non-empty issend value, is the list cached and passed to the view. At that point the
 * response's sendid is also stored as the "dateid" preference that DateApplyPresenter reads. The
 * Last_Modified_Map_date preference carries a token from one request to the next.
 */
package com.lorrizo.chat.ui.play.presenter;

import com.google.gson.JsonElement;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DateListResponse;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.play.view.DateListView;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DateListPresenter extends BasePresenterImpl<DateListView> {


    /**
     * Collects dates across all pages of a loadDateList run. It lives as long as the presenter,
     * and it is what gets cached and passed to the view.
     */
    private List<DateListResponse.DateBean> dateList = new ArrayList<>();
    /**
     * Page number for the follow-up requests. It is increased before each recursive loadDateList
     * call, so the first follow-up asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Sent as "limit" on every page request.
     */
    private String pageLimit = "20";

    /**
     * Requests one page. It sends page as the "offset" field, together with the limit, the stored
     * location and the saved token.
     */
    public void loadDateList(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", page + "");//当前偏移量
        map.put("limit", pageLimit);//每页条数
        map.put("lnglat", PrefHelper.getString("location"));
        String last_modified = PrefHelper.getString("Last_Modified_Map_date", "");
        RetrofitClient.getApiService().
                getMapDateList(last_modified, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DateListResponse>() {
                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {
                        view.onCacheHit();
                    }

                    @Override
                    protected void onSuccess(DateListResponse response) {

                        // The token is updated on every page response, so each follow-up request
                        // sends the value saved by the page before it.
                        final String last_modified = UserInfo2.getInstance().getExtraInfo();
                        PrefHelper.putString("Last_Modified_Map_date", last_modified);
                        if (response != null) {
                            // An empty or missing page list ends paging, and the else branch then
                            // publishes whatever dateList already holds.
                            if (response.getList() != null && response.getList().size() > 0) {
                                dateList.addAll(response.getList());
                                // keep fetching until every date of the count is loaded
                                if (response.getCount() > dateList.size()) {
                                    // Worked example: with a count of 45 and pages of 20, 20 and 5
                                    // dates, the list holds 20 and then 40, so pages 1 and 2 are
                                    // requested. Once it holds 45 the else branch runs.
                                    loadDateList(++pageIndex);
                                } else {
                                    // When issend is empty, the collected list is neither cached
                                    // nor shown, and nothing else reaches the view.
                                    if(!StringUtils.isEmpty(response.getIssend())){
                                        CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                                        // The list and the issend value are cached under two keys,
                                        // matching the two values given to the view on the next
                                        // line.
                                        cacheManager.put("cache_mapdatelist",dateList);
                                        cacheManager.put("cache_mapdatesend",response.getIssend());
                                        view.onDateListLoaded(dateList, response.getIssend());
                                        PrefHelper.putString("dateid",response.getSendid());
                                    }
                                }
                            } else {
                                // Same publish step as above, reached when a page comes back
                                // without dates.
                                if(!StringUtils.isEmpty(response.getIssend())){
                                    CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                                    cacheManager.put("cache_mapdatelist",dateList);
                                    cacheManager.put("cache_mapdatesend",response.getIssend());
                                    view.onDateListLoaded(dateList, response.getIssend());
                                    PrefHelper.putString("dateid",response.getSendid());
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * Fetches one date's details for the given date and user ids and gives the DateResponse to the
     * view.
     */
    public void loadDateDetail(String dateid, String userid) {
        Map<String, String> map = new HashMap<>();
        map.put("dateid", dateid);
        map.put("userid", userid);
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
                        view.onDateDetailLoaded(response);
                    }

                    // A failure here is reported to the view as an error.
                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }

    /**
     * Refreshes the cached ability JSON under "cache_ability" without touching the view. It
     * observes on the IO scheduler instead of the main thread, which works because the callbacks
     * only write the cache. Failures are ignored.
     */
    public void loadAbilityCache() {
        RetrofitClient.getApiService().getAbilityList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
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
                        CacheManager cacheManager = CacheManager.get(MyApplication.getAppContext());
                        cacheManager.put("cache_ability",jsonElement.toString());
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Signs a user up for a date. Success shows a fixed message through view.showError, the same
     * method used for failures.
     */
    public void signUp(String dateid, String userid) {
        Map<String, String> map = new HashMap<>();
        map.put("dateid", dateid);
        map.put("userid", userid);
        RetrofitClient.getApiService().
                signUpDate(map)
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
                        view.showError("报名成功");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
    }
}
