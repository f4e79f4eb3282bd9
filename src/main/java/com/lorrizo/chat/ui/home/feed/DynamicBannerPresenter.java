/*
 * Fetches the feed page's top banner data with a single request, subscribed on the IO scheduler
 * and observed on the Android main thread, so the callbacks below run on the UI thread.
 * loadBanners passes a successful DynamicBannerResponse to the view's showBanner. A failure
 * message or a network failure only makes the view hide its loading indicator. Each view call sits
 * behind a null check, so a result that arrives after the view is gone is dropped.
 */
package com.lorrizo.chat.ui.home.feed;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DynamicBannerResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.home.view.DynamicBannerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 *
 * 动态页面顶部广告
 */
public class DynamicBannerPresenter extends BasePresenterImpl<DynamicBannerView> {
    public DynamicBannerPresenter() {
    }

    /**
     *获取广告
     */
    public void loadBanners(){

        RetrofitClient.getApiService().getDynamicBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicBannerResponse>() {
                    @Override
                    protected void onStart(Disposable d) {

                    }

                    @Override
                    protected void onSuccess(DynamicBannerResponse response) {
                        // The view may be detached by the time the response arrives; without this
                        // check, calling showBanner on a null view would throw a
                        // NullPointerException on the main thread.
                        if (view != null){
                            view.showBanner(response);
                        }

                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null){
                            // The failure message is not shown to the user; clearing the loading
                            // state is the only reaction to a server-side failure.
                            view.hideLoading();
                        }
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }

                    @Override
                    public void onNetworkFailure() {
                        if (view != null){
                            // A network failure is handled the same way as a server failure: the
                            // indicator is hidden and no message reaches the view.
                            view.hideLoading();
                        }
                    }
                });
    }

}
