/*
 * Fetches the banner list on the io scheduler and delivers it to the attached DynamicBannerView on
 * the Android main thread; either kind of failure hides the banner area instead. The subscription
 * is handed to the base presenter through addDisposable as soon as it starts.
 */
package com.lorrizo.chat.ui.dynamic.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DynamicBannerResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.dynamic.view.DynamicBannerView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 动态列表Banner表示层
 */
public class DynamicBannerPresenter extends BasePresenterImpl<DynamicBannerView> {
    
    /**
     * 加载Banner数据
     */
    public void loadBanners() {
        RetrofitClient.getApiService().getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicBannerResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }
                    
                    @Override
                    protected void onSuccess(DynamicBannerResponse response) {
                        // A null response is dropped without calling hideBanners, so whatever the
                        // view already shows stays on screen.
                        if (response != null) {
                            view.showBanners(response);
                        }
                    }
                    
                    @Override
                    protected void onFailure(String message) {
                        view.hideBanners();
                    }

                    // Network failures and server-reported failures end the same way, so the view
                    // needs no separate error state for the banner.
                    @Override
                    public void onNetworkFailure() {
                        view.hideBanners();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }
}
