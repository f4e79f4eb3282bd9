/*
 * Fetches the recharge or VIP product list for a category and starts WeChat or Alipay payment
 * orders, passing each result to a RechargeView. Every request is built as a string map, run on
 * the RxJava io scheduler and observed on the Android main thread, so the view callbacks happen on
 * the UI thread. The list request sends a last-modified value cached in PrefHelper under a key
 * chosen by category. On success it overwrites that key with UserInfo2's current extra info, so
 * each list call depends on what the previous successful call stored.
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
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RechargePresenter extends BasePresenterImpl<RechargeView> {

    /**
     * category must be non-null, because equals is called on it directly. The observer below also
     * captures it and picks the same key again on success.
     */
    public void loadRechargeList(String category) {
        // The last-modified value is cached separately for recharge and for each VIP level
        String lastModified ="";
        // "1" and "pay" share the recharge key, and every other value goes to the switch. For
        // example, "golden" reads Last_Modified_Vip_g, while an unrecognised "red" reads the blue
        // key through the default branch.
        if (category.equals("1") || category.equals("pay")){
            lastModified = PrefHelper.getString("Last_Modified_Recharge", "");
        }else {
            switch (category) {
                case "golden":
                    lastModified = PrefHelper.getString("Last_Modified_Vip_g", "");
                    break;
                case "violet":
                    lastModified = PrefHelper.getString("Last_Modified_Vip_v", "");
                    break;
                case "blue":
                    lastModified = PrefHelper.getString("Last_Modified_Vip_b", "");
                    break;
                default:
                    lastModified = PrefHelper.getString("Last_Modified_Vip_b", "");
                    break;
            }
        }

        // Only the category goes in the query map; lastModified is passed to getRechargeList as a
        // separate argument.
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        RetrofitClient.getApiService()
                .getRechargeList(lastModified, map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RechargeListResponse>() {
                    @Override
                    protected void onFinish() {
                        // When the list request ends, the presenter's disposables container is
                        // cleared, guarded against it being null.
                        if (disposables!= null)
                            disposables.clear();
                    }

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onSuccess(RechargeListResponse rechargeListResponse) {
                        // This repeats the key selection above, so the value is written back to
                        // the key it was read from. The stored value is UserInfo2's extra info at
                        // this moment, not anything taken from rechargeListResponse.
                        if (category.equals("1") || category.equals("pay")){
                            PrefHelper.putString("Last_Modified_Recharge", UserInfo2.getInstance().getExtraInfo());
                        }else {
                            switch (category) {
                                case "golden":
                                    PrefHelper.putString("Last_Modified_Vip_g", UserInfo2.getInstance().getExtraInfo());
                                    break;
                                case "violet":
                                    PrefHelper.putString("Last_Modified_Vip_v", UserInfo2.getInstance().getExtraInfo());
                                    break;
                                case "blue":
                                    PrefHelper.putString("Last_Modified_Vip_b", UserInfo2.getInstance().getExtraInfo());
                                    break;
                                default:
                                    PrefHelper.putString("Last_Modified_Vip_b", UserInfo2.getInstance().getExtraInfo());
                                    break;
                            }
                        }
                        view.showRechargeList(rechargeListResponse);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }

                    // On BaseObserver's cache path the list is not delivered to the view; only the
                    // loading indicator is hidden.
                    @Override
                    protected void onCache() {
                        view.hideLoading();
                    }
                });

    }

    /**
     * checked sends point "1" and unchecked sends "2", and touserid is sent only when
     * StringUtils.isEmpty reports it non-empty. For example, payWechat("p1","pay","",true) sends
     * proid=p1, category=pay and point=1, with no touserid.
     */
    public void payWechat(String proid, String category, String touserid, boolean checked) {
        Map<String, String> map = new HashMap<>();
        map.put("proid", proid);
        map.put("category", category);
        if (!StringUtils.isEmpty(touserid))
            map.put("touserid", touserid);
        if (checked)
            map.put("point", "1");
        else
            map.put("point", "2");
        RetrofitClient.getApiService()
                .wechatPay(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WechatResponse>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // Unlike loadRechargeList, finishing here does not clear the disposables, and
                    // onCache below does nothing.
                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(WechatResponse wechatResponse) {
                        view.showWechatPay(wechatResponse);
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
     * Builds the same map as payWechat, field for field, but calls aliPay and hands the
     * AliResponse to showAliPay.
     */
    public void payAli(String proid, String category, String touserid, boolean checked) {
        Map<String, String> map = new HashMap<>();
        map.put("proid", proid);
        map.put("category", category);
        if (!StringUtils.isEmpty(touserid))
            map.put("touserid", touserid);
        if (checked)
            map.put("point", "1");
        else
            map.put("point", "2");
        RetrofitClient.getApiService()
                .aliPay(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AliResponse>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFinish() {

                    }

                    @Override
                    protected void onSuccess(AliResponse aliResponse) {
                        view.showAliPay(aliResponse);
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
