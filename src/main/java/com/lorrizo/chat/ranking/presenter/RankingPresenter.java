/*
 * Loads ranking data for a category and mode from the API and hands the outcome to the attached
 * RankingView. The request runs on the IO scheduler and its callbacks on the Android main thread.
 * The subscription is registered with the base presenter through addDisposable as soon as it
 * starts.
 */
package com.lorrizo.chat.ranking.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.RankingResponse;
import com.lorrizo.chat.ranking.view.RankingView;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜Presenter
 */

public class RankingPresenter extends BasePresenterImpl<RankingView> {

    /**
     * 加载排行榜数据
     * @param category 分类
     * @param mode 模式
     */
    public void loadRanking(String category, String mode) {
        // Both values go in as given; a null category or mode is stored in the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("mode", mode);

        // observeOn is placed before subscribe so that every view call below runs on the main
        // thread.
        RetrofitClient.getApiService()
                .getRanking(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RankingResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(RankingResponse response) {
                        view.showRanking(response);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onNetworkFailure() {
                        // A network failure only hides the loading indicator; onFailure is the
                        // path that shows an error message.
                        view.hideLoading();
                    }

                    @Override
                    protected void onFinally() {
                    }

                    @Override
                    protected void onCache() {
                    }
                });
    }
}
