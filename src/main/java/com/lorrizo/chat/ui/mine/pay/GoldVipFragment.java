/*
 * Shows the gold-tier VIP purchase page: a perk list, partly chosen by the stored user's sex
 * value, and a product list requested from the presenter as the "golden" tier, cached under
 * "cache_productlist_g". A product tap routes by pay type to an Alipay or WeChat order request and
 * opens a loading dialog. The order then reaches showAliPay, which runs the Alipay SDK on a worker
 * thread, or showWechatPay, which sends a WeChat PayReq. Results come back through payHandler or
 * the handler installed on WXPayEntryActivity, and either path broadcasts "update_money" on
 * success. initView needs the views that createView finds.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.adapter.VipFeatureAdapter;
import com.lorrizo.chat.ui.mine.adapter.VipProductAdapter;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialogUtil;
import com.lorrizo.chat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the RechargeView for the RechargePresenter that createPresenter returns.
 */
public class GoldVipFragment extends BaseFragment<RechargePresenter> implements RechargeView {

    private RecyclerView infoRecyclerView;

    private VipFeatureAdapter featureAdapter;
    private List<String> features;

    private RecyclerView rechargeRecyclerView;
    private VipProductAdapter productAdapter;
    /**
     * Begins empty; setData later swaps in cached or freshly loaded products.
     */
    private List<RechargeListResponse.ProductlistBean> products;

    /**
     * Created in initView, and later registered and used in showWechatPay.
     */
    private IWXAPI wxApi;

    /**
     * The what value that payHandler switches on for the Alipay result.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Set in initView; hideLoading and showRechargeList both read it, so they rely on initView
     * having run.
     */
    private CacheManager cache;

    @Override
    public void hideLoading() {
        // Shows the cached gold product list when a non-empty one exists. Otherwise it blanks the
        // Last_Modified_Vip_g preference, so that marker never stands without a cached list. The
        // TypeToken preserves the List element type for deserializing.
        Type type = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List productlistBeans = cache.get("cache_productlist_g", type);
        if (productlistBeans != null && productlistBeans.size() > 0) {
            productAdapter.setData(productlistBeans);
        } else {
            //没有缓存时清除 Last-Modified 标识
            PrefHelper.putString("Last_Modified_Vip_g", "");
        }
    }

    @Override
    protected void initView() {
        cache = CacheManager.getInstance(getContext());

        // The stored id wins when it is non-empty; otherwise the built-in APP_ID is used.
        // showWechatPay applies the same rule twice, so creation, registration and the request all
        // agree.
        String wxappid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxappid)) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(getContext(), wxappid);
        }

        //设置数据和适配器
        features = new ArrayList<>();
        features.add("免费查看私密照片");
        features.add("免费查看私密视频");
        // The third perk depends on the stored sex value: "1" gets one label and any other value
        // gets the other. Only getSex is called here, so a null sex would throw at this equals
        // call.
        if (UserInfo2.getInstance().getSex().equals("1")) {
            features.add("免费给男生打电话");
        } else {
            features.add("免费无限欢快畅聊");
        }
        features.add("设置附近人不可见");
        features.add("主动打招呼增加5次");
        // Built once per fragment instance and reattached to each new RecyclerView.
        if (featureAdapter == null) {
            featureAdapter = new VipFeatureAdapter(features);
        }
        infoRecyclerView.setAdapter(featureAdapter);

        products = new ArrayList<>();
        if (productAdapter == null) {
            // The adapter is tagged "gold" here, while the list request below uses "golden".
            productAdapter = new VipProductAdapter(getContext(), products, "gold");
        }
        rechargeRecyclerView.setAdapter(productAdapter);

        // Pay type "2" means Alipay and "3" means WeChat; other values are ignored. The presenter
        // call comes before the dialog opens, and the dialog closes on showError, a pay result, a
        // send exception or onViewDestroyed.
        productAdapter.setOnItemClickListener(new VipProductAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(String productId, String payType) {
                if (payType.equals("2")) {
                    // Without the Alipay app, a toast appears and the order continues, except on
                    // one specific build channel, where the method returns before any request.
                    if (!AppUtils.isAppInstalled(getContext(), "com.eg.android.AlipayGphone")) {
                        ToastUtils.show(getContext(), "您还没有安装支付宝");
                        if (MyApplication.channelName.equals("vivo")) {
                            return;
                        }
                    }
                    presenter.payAli(productId, "pay", null, false);
                    LoadingDialogUtil.show(getContext());
                } else if (payType.equals("3")) {
                    // For WeChat, a missing app gives a toast but the request is sent regardless.
                    if (!AppUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
                        ToastUtils.show(getContext(), "您还没有安装微信");
                    }
                    presenter.payWechat(productId, "pay", null, false);
                    LoadingDialogUtil.show(getContext());
                }
            }
        });

        //加载金钻商品列表
        presenter.loadRechargeList("golden");
    }

    @Override
    public void showError(String errorMsg) {
        // Closes the pay dialog before showing the message; the WeChat send-failure path also
        // routes through here.
        LoadingDialogUtil.dismiss(getContext());
        ToastUtils.show(getContext(), errorMsg);
    }

    @Override
    public void onViewDestroyed() {
        // Makes sure a dialog left open by a pending payment is closed with the view.
        LoadingDialogUtil.dismiss(getContext());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the perk list and product list and gives each one a vertical LinearLayoutManager.
        View view = inflater.inflate(R.layout.fragment_vip_gold, container, false);
        infoRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_info);
        rechargeRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        //设置布局
        LinearLayoutManager infoManager = new LinearLayoutManager(getContext());
        infoManager.setOrientation(RecyclerView.VERTICAL);
        infoRecyclerView.setLayoutManager(infoManager);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rechargeRecyclerView.setLayoutManager(manager);
        return view;
    }

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }

    /**
     * 显示充值列表
     *
     * @param response
     */
    @Override
    public void showRechargeList(RechargeListResponse response) {
        // The cache and the adapter change only for a non-null response with products. An empty
        // product list keeps the current display and cache.
        if (response != null && response.getProductlist().size() > 0) {
            cache.put("cache_productlist_g", response.getProductlist());
            productAdapter.setData(response.getProductlist());
        }
    }

    /**
     * 唤醒支付宝支付
     *
     * @param wxOrderResponse 支付宝订单信息
     */
    @Override
    public void showAliPay(final AliResponse wxOrderResponse) {
        // Passes only the signed order string to the SDK.
        final String sign = wxOrderResponse.getSign();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
                // and not the UI thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(sign, true);

                // Hands the result map to payHandler as MSG_PAY_RESULT, moving the follow-up work
                // to the handler's thread.
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 微信支付
     */
    @Override
    public void showWechatPay(WechatResponse response) {
        // Registers the app id and installs the result listener before sending, so the listener is
        // already in place when the response arrives.
        final WechatResponse.ResultBean result = response.getResult();
        String appid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(appid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(appid);
        }
        // onResp removes this listener after its first response, so it covers exactly one payment.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp resp) {
                LoadingDialogUtil.dismiss(getContext());
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + resp.errCode);
                // Code 0 broadcasts "update_money" and shows success, and -1 and -2 show the
                // failure and cancel toasts. Other codes only close the dialog.
                switch (resp.errCode) {
                    case 0:
                        BroadcastManager.getInstance(getContext()).send("update_money");
                        ToastUtils.show(getContext(), "支付成功");
                        break;
                    case -1:
                        ToastUtils.show(getContext(), "支付失败");
                        break;
                    case -2:
                        ToastUtils.show(getContext(), "取消支付");
                        break;
                }
            }
        });

        // Any exception while building or sending the request is logged, closes the dialog and
        // shows a failure message. No result callback follows it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //发送支付信息到手机微信开始支付
                    PayReq request = new PayReq();
                    // Uses the same APP_ID fallback as registerApp above. packageValue is a fixed
                    // string, and the remaining fields are copied from the server result.
                    request.appId = TextUtils.isEmpty(appid) ? WXPayEntryActivity.APP_ID : appid;
                    request.nonceStr = result.getNonce_str();
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                    // Posts to payHandler because the catch runs off the UI thread; showError then
                    // closes the dialog and shows the message.
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError("支付失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 支付宝的回调
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles only MSG_PAY_RESULT. The dialog is dismissed first, so a null result map
            // still closes it, just without a toast.
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    LoadingDialogUtil.dismiss(getContext());
                    if (msg != null && msg.obj != null) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签
                        String result = payResult.getResult();
                        // 判断resultStatus 为9000则代表支付成功
                        String resultStatus = payResult.getResultStatus();
                        // 9000 broadcasts "update_money" and shows success, 8000 shows the "result
                        // being confirmed" toast, and anything else, null included, shows failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            BroadcastManager.getInstance(getContext()).send("update_money");
                            ToastUtils.show(getContext(), "支付成功");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.show(getContext(), "支付结果确认中");
                        } else {
                            ToastUtils.show(getContext(), "支付失败");
                        }
                    }
            }
        }
    };

}
