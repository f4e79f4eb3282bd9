/*
 * Loads one month's transaction records in pages of pageSize for a RecordView, sending the first
 * page and later pages to different view callbacks. Both calls send offset, limit and month to the
 * same getRecords endpoint, run on the io scheduler and deliver on the main thread. Failures from
 * either call go to showError.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.RecordResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.view.RecordView;

import java.util.HashMap;
import java.util.Map;

public class RecordPresenter extends BasePresenterImpl<RecordView> {
    /**
     * Kept as a string because it goes straight into the string query map as limit.
     */
    private String pageSize = "20";

    /**
     * The offset is always 0 here, and the result goes to showRecords rather than showMoreRecords.
     */
    public void loadMonthRecords(String month) {

        Map<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("limit", pageSize);
        map.put("month", month);
        RetrofitClient.getApiService()
                .getRecords(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RecordResponse>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // Neither request clears disposables when it finishes; each subscription is
                    // only registered through addDisposable in onStart.
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(RecordResponse recordResponse) {
                        view.showRecords(recordResponse);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void onCache() {

                    }
                });
    }

    /**
     * offset is a row count, not a page number. With pageSize 20, the third page is requested with
     * offset 40, sent as the string "40", and the result goes to showMoreRecords.
     */
    public void loadMoreRecords(int offset, String month) {
        Map<String, String> map = new HashMap<>();
        map.put("offset", offset+"");
        map.put("limit", pageSize);
        map.put("month", month);
        RetrofitClient.getApiService()
                .getRecords(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RecordResponse>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(RecordResponse recordResponse) {
                        view.showMoreRecords(recordResponse);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void onCache() {

                    }
                });
    }
}
