/*
 * Shows the gold VIP benefits and products, and takes payment through Alipay or WeChat Pay.
 * initView prepares the WeChat API handle, a benefit list with one line chosen by the user's sex,
 * and the product adapter. It then asks PayPresenter for the "golden" list, and the presenter
 * calls back through the PayView methods. A non-empty list is cached under "cache_productlist_g"
 * for loadCachedProducts. Alipay runs on a worker thread and returns its result map to payHandler,
 * while WeChat reports through a one-shot handler on WXPayEntryActivity. On success, either route
 * closes the loading dialog and broadcasts "update_money".
 */
package com.lorrizo.chat.ui.mine.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.ui.mine.adapter.VipAdapter;
import com.lorrizo.chat.ui.mine.adapter.VipInfoAdapter;
import com.lorrizo.chat.ui.mine.presenter.PayPresenter;
import com.lorrizo.chat.ui.mine.view.PayView;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.ToastUtils;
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
 *  功能描述：VIP 金钻
 */
public class VipGoldFragment extends BaseFragment implements PayView {

    /**
     * The Alipay worker stamps its result message with this code; payHandler ignores other codes.
     */
    private static final int MSG_PAY_RESULT = 1;
    private RecyclerView infoRecycler;
    private VipInfoAdapter infoAdapter;
    private List<String> infoList;
    private RecyclerView productRecycler;
    private VipAdapter adapter;
    /**
     * Handed to the adapter while empty; afterwards the adapter is filled through setData.
     */
    private List<RechargeListResponse.ProductlistBean> productList;
    /**
     * Built in initView and used again in startWechatPay, so a WeChat payment depends on initView
     * having run first.
     */
    private IWXAPI wxApi;
    /**
     * Assigned in initView and required by both showProductList and loadCachedProducts.
     */
    private CacheManager dataCache;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can swap the presenter. The rest of the class
        // casts presenter to PayPresenter, so an override must return that type.
        return newPresenter();
    }

    protected PayPresenter newPresenter() {
        return new PayPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflation and vertical layout managers only; initView attaches the adapters afterwards.
        View view = inflater.inflate(R.layout.fragment_vip_gold, container, false);
        infoRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_info);
        productRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutInfoManager = new LinearLayoutManager(getContext());
        layoutInfoManager.setOrientation(LinearLayoutManager.VERTICAL);
        infoRecycler.setLayoutManager(layoutInfoManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    protected void initView() {
        dataCache = CacheManager.getInstance(getContext());

        // A non-empty stored "wxappid" overrides WXPayEntryActivity.APP_ID. The same rule is
        // applied again when startWechatPay registers the app and fills req.appId.
        String wxappid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxappid)) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(getContext(), wxappid);
        }

        /*信息*/
        infoList = new ArrayList<>();
        infoList.add("免费查看私密照片");
        infoList.add("免费查看私密视频");
        // A sex value of "1" gets one benefit line and any other value gets the other. getSex()
        // must be non-null, because equals is called on it.
        if (UserInfo2.getInstance().getSex().equals("1")) {
            infoList.add("免费给男生打电话");
        } else {
            infoList.add("免费无限欢快畅聊");
        }
        infoList.add("设置附近人不可见");
        infoList.add("主动打招呼增加5次");

        // A repeat call to initView keeps the old adapter, which still holds the list it was first
        // built with.
        if (infoAdapter == null) {
            infoAdapter = new VipInfoAdapter(infoList);
        }
        infoRecycler.setAdapter(infoAdapter);

        /*列表*/
        productList = new ArrayList<>();
        if (adapter == null) {
            // The adapter receives the tag "gold", while loadProductList below is asked for
            // "golden"; each string goes to a different consumer.
            adapter = new  VipAdapter(getContext(), productList , "gold");
        }
        productRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new VipAdapter.VipPayClickListener() {
            @Override
            public void onPayClick(String productId, String getWay) {
                // "2" routes to Alipay and "3" to WeChat; other values are ignored. Without the
                // Alipay app, the request is stopped only on the "vivo" channel; elsewhere the
                // toast is shown and the order proceeds.
                if(getWay.equals("2")){
                    if(!AppUtils.isAppInstalled(getContext(),"com.eg.android.AlipayGphone")){
                        ToastUtils.show(getContext(),"您还没有安装支付宝");
                        if (MyApplication.channel.equals("vivo")) {
                            return;
                        }
                    }
                    ((PayPresenter) presenter).requestAliPay(productId,"pay",null,false);
                    // Shown here; closed later by showError, payHandler or the WeChat onResp
                    // callback.
                    LoadingDialog.showDefaultLoading(getContext());
                } else if (getWay.equals("3")){
                    // A missing WeChat app produces a toast but does not stop the order request.
                    if(!AppUtils.isAppInstalled(getContext(),"com.tencent.mm")){
                        ToastUtils.show(getContext(),"您还没有安装微信");
                    }
                    ((PayPresenter) presenter).requestWechatPay(productId,"pay",null,false);
                    LoadingDialog.showDefaultLoading(getContext());
                }

            }
        });

        ((PayPresenter)presenter).loadProductList("golden");
    }

    @Override
    public void onViewDestroyed() {
        // Clears a loading dialog that a pending payment may still have open when the view goes
        // away.
        LoadingDialog.dismissLoading(getContext());
    }

    @Override
    public void showProductList(RechargeListResponse response) {
        // An empty product list changes neither the cache nor the adapter.
        if(response != null && response.getProductlist().size() > 0){
            // loadCachedProducts reads this key back as a typed list.
            dataCache.put("cache_productlist_g", response.getProductlist());
            adapter.setData(response.getProductlist());
        }
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismissLoading(getContext());
        ToastUtils.show(getContext(),msg);
    }

    @Override
    public void startAliPay(AliResponse response) {
        // The server's signed order string goes to the Alipay SDK as is.
        final String orderInfo = response.getSign();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it must not run on the main thread;
                // true asks the SDK for its own loading indicator.
                PayTask aliPay = new PayTask(getActivity());
                Map<String, String> result = aliPay.payV2(orderInfo, true);
                // The result map is posted to payHandler, so all dialog and toast work happens on
                // the handler's thread.
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void startWechatPay(WechatResponse response) {

        final WechatResponse.ResultBean result = response.getResult();
        // Uses the same stored-or-default app id that initView used to create wxApi.
        String wxappid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxappid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(wxappid);
        }

        // The entry activity keeps a single handler. This call replaces any previous one, and
        // onResp clears it after the first result, so one payment produces one callback here.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {

                LoadingDialog.dismissLoading(getContext());
                WXPayEntryActivity.setEventHandler(null);

                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // 0 broadcasts "update_money" with a success toast, -1 shows failure and -2 shows
                // cancellation; any other code only closes the dialog and logs.
                switch (baseResp.errCode) {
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

        // sendReq runs on a worker thread. Any exception is logged and reported as a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app id is chosen from the same local wxappid, so the request matches the
                    // registration done above.
                    PayReq req = new PayReq();

                    /*WX support.open.weixin.com  应用ID*/
                    req.appId = TextUtils.isEmpty(wxappid) ? WXPayEntryActivity.APP_ID : wxappid;
                    req.nonceStr = result.getNonce_str();
                    // The package field is a fixed value, and the rest comes from the server's
                    // prepay result.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = result.getMch_id();
                    req.prepayId = result.getPrepay_id();
                    req.timeStamp = result.getTimestamp();
                    req.sign = result.getSign();
                    wxApi.sendReq(req);

                } catch (Exception e) {

                    LogUtil.log("payway   pay exception：" + e.getMessage());
                    // The failure is posted to payHandler because showError touches the dialog and
                    // shows a toast, which this worker thread should not do.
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

    @Override
    public void loadCachedProducts() {
        // The anonymous TypeToken subclass carries the generic element type, so the cache can
        // restore a List of ProductlistBean.
        Type type_g = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> productList_g = dataCache.get("cache_productlist_g", type_g);
        // When nothing usable is cached, the adapter is left alone and the "Last_Modified_Vip_g"
        // preference is reset to an empty string.
        if (productList_g != null && productList_g.size() > 0) {
            adapter.setData(productList_g);
        } else {
            PrefHelper.putString("Last_Modified_Vip_g", "");
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment, where both the Alipay result and the WeChat failure runnable are delivered.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:

                    // Closing the dialog first means it goes away even if the message carries no
                    // result map.
                    LoadingDialog.dismissLoading(getContext());

                    if (msg == null || msg.obj == null) {
                        return;
                    }
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultInfo = payResult.getResultStatus();

                    // "9000" is treated as success and triggers the "update_money" broadcast.
                    // "8000" only says the result is still being confirmed. Any other status,
                    // including none, is reported as a failure.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        BroadcastManager.getInstance(getContext()).send("update_money");
                        ToastUtils.show(getContext(), "支付成功");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        ToastUtils.show(getContext(), "支付结果确认中");
                    } else {
                        ToastUtils.show(getContext(), "支付失败");
                    }

                    break;
            }
        }
    };
}
