/*
 * Loads the VIP products of one level and starts Alipay or WeChat payments for them.
 * loadProductList sends the stored last-modified value for that level with the request. On success
 * it replaces that value with UserInfo2's extra info, and on a cached answer it tells the view to
 * use its cached products. Both pay requests build the same parameter map through payParams and
 * pass the provider's answer to the view. Each request's disposable is added through
 * addDisposable, and every callback checks that the view is still attached.
 */
package com.lorrizo.chat.ui.mine.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.view.PayView;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Products of one VIP level ("blue", "violet", "golden") and paying for one. The last-modified
 * value is kept per level under Last_Modified_Vip_b / _v / _g, as in RechargePresenter.
 */
public class PayPresenter extends BasePresenterImpl<PayView> {

    public void loadProductList(String category) {
        // Picks the pref key by level: "golden" gives Last_Modified_Vip_g and "violet" gives _v.
        // Any other value, null included, gives _b.
        final String key = "golden".equals(category) ? "Last_Modified_Vip_g"
                : "violet".equals(category) ? "Last_Modified_Vip_v" : "Last_Modified_Vip_b";
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        // The stored value, or "" on the first load, goes in as the first argument, before the
        // parameter map. An answer that counts as unchanged then arrives in onCache rather than
        // onSuccess.
        RetrofitClient.getApiService()
                .getRechargeList(PrefHelper.getString(key, ""), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RechargeListResponse>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(RechargeListResponse response) {
                        // The saved value is taken from UserInfo2 at the moment of success, and
                        // the next load of this level sends it.
                        PrefHelper.putString(key, UserInfo2.getInstance().getExtraInfo());
                        if (view != null)
                            view.showProductList(response);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (view != null)
                            view.showError(msg);
                    }

                    @Override
                    protected void onCache() {
                        if (view != null)
                            view.loadCachedProducts();
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * touserid is sent only when non-empty; point is "1" when checked, otherwise "2".
     */
    private Map<String, String> payParams(String proid, String category, String touserid, boolean checked) {
        // Example: payParams("p1", "blue", "", false) gives {proid=p1, category=blue, point=2},
        // with no touserid entry because the id is empty.
        Map<String, String> map = new HashMap<>();
        map.put("proid", proid);
        map.put("category", category);
        if (!TextUtils.isEmpty(touserid))
            map.put("touserid", touserid);
        map.put("point", checked ? "1" : "2");
        return map;
    }

    /**
     * The WeChat and Alipay requests differ only in the API call and in which view method receives
     * the answer. A failure in either goes to showError.
     */
    public void requestWechatPay(String proid, String category, String touserid, boolean checked) {
        RetrofitClient.getApiService()
                .wechatPay(payParams(proid, category, touserid, checked))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WechatResponse>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(WechatResponse response) {
                        if (view != null)
                            view.startWechatPay(response);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (view != null)
                            view.showError(msg);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }

    public void requestAliPay(String proid, String category, String touserid, boolean checked) {
        RetrofitClient.getApiService()
                .aliPay(payParams(proid, category, touserid, checked))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AliResponse>() {
                    @Override
                    protected void onStart(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(AliResponse response) {
                        if (view != null)
                            view.startAliPay(response);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (view != null)
                            view.showError(msg);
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
