/*
 * Shows the violet VIP tier: a fixed list of four perks and a list of products that can each be
 * paid for through Alipay or WeChat Pay. createView finds both RecyclerViews, and initView relies
 * on them; it builds the adapters, wires the pay-click listener and asks PayPresenter for the
 * "violet" products. A click calls the presenter, and startAliPay or startWechatPay then hands the
 * signed order data to the matching SDK on a worker thread. Results come back through the handler
 * field for Alipay, or through the event handler set on WXPayEntryActivity for WeChat. Either path
 * closes the loading dialog and shows a toast, and only a confirmed success broadcasts
 * "update_money".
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
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.ui.mine.presenter.PayPresenter;
import com.lorrizo.chat.ui.mine.adapter.VipAdapter;
import com.lorrizo.chat.ui.mine.adapter.VipInfoAdapter;
import com.lorrizo.chat.ui.mine.view.PayView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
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

public class VipVioletFragment extends BaseFragment implements PayView {

    /**
     * The Alipay worker thread sets msg.what to the literal 1, which must stay equal to this
     * constant or handleMessage ignores the result.
     */
    private static final int MSG_PAY = 1;

    private RecyclerView infoRecycler;
    private VipInfoAdapter infoAdapter;
    private List<String> infoList;
    private RecyclerView vipRecycler;
    private IWXAPI wxApi;
    private CacheManager cacheManager;

    private VipAdapter vipAdapter;
    private List<RechargeListResponse.ProductlistBean> productList;

    /**
     * Bound to the looper of the thread that creates the fragment, so results sent from the Alipay
     * and WeChat worker threads run their dialog and toast work on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_PAY) {
                // The dialog is closed before the null check, so it closes even when the SDK
                // returned no result map.
                LoadingDialog.dismissLoading(getContext());

                if (msg == null || msg.obj == null) {
                    return;
                }

                // msg.obj is the map returned by PayTask.payV2, and PayResult reads its status
                // code and result text from it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”表示支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only status 9000 broadcasts update_money, so receivers are not notified of a
                    // pending (8000) or failed payment.
                    BroadcastManager.getInstance(getContext()).send("update_money");
                    ToastUtils.show(getContext(), "支付成功");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.show(getContext(), "支付结果确认中");
                } else {
                    ToastUtils.show(getContext(), "支付失败");
                }
            }
        };
    };


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Being protected, it can be overridden by a subclass to supply another PayPresenter;
     * createPresenter only forwards here.
     */
    protected PayPresenter newPresenter() {
        return new PayPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_violet, container, false);
        infoRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_info);

        vipRecycler = (RecyclerView) view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        infoRecycler.setLayoutManager(layoutManager);

        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two views.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        vipRecycler.setLayoutManager(layoutManager2);


        return view;
    }

    @Override
    protected void initView() {
        cacheManager = CacheManager.getInstance(getContext());

        // An app id stored in preferences wins, and WXPayEntryActivity.APP_ID is the fallback when
        // none is stored; startWechatPay repeats the same choice, so the API, the registration and
        // the request use one id.
        String wx_appid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wx_appid)) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(getContext(), wx_appid);
        }


        infoList = new ArrayList<>();

        infoList.add("免费无限畅聊");
        infoList.add("查看访问记录");
        infoList.add("隐藏自己位置");
        infoList.add("访问他不留迹");

        // Adapters are created once per fragment instance and are reattached whenever the view is
        // rebuilt.
        if (infoAdapter == null) {
            infoAdapter = new VipInfoAdapter(infoList);
        }

        infoRecycler.setAdapter(infoAdapter);


        productList = new ArrayList<>();
        if (vipAdapter == null) {
            // The product list starts empty, and rows appear only once onProductListLoaded or
            // loadCachedProducts calls setData.
            vipAdapter = new VipAdapter(getContext(), productList, "violet");
        }
        vipRecycler.setAdapter(vipAdapter);

        // entry is passed unchanged to the presenter; pay_type "2" goes to Alipay, "3" to WeChat,
        // and any other value does nothing.
        vipAdapter.setOnItemClickListener(new VipAdapter.VipPayClickListener() {
            @Override
            public void onPayClick(String entry, String pay_type) {

                if (pay_type.equals("2")) {
                    // A missing Alipay app only shows a toast, and the order is still requested
                    // unless MyApplication.channel is "vivo", where the click ends here.
                    if (!AppUtils.isAppInstalled(getContext(), "com.eg.android.AlipayGphone")) {
                        ToastUtils.show(getContext(), "您还没有安装支付宝");
                        if(MyApplication.channel.equals("vivo")){
                            return;
                        }
                    }
                    ((PayPresenter) presenter).requestAliPay(entry, "pay", null, false);
                    // The loading dialog opens after the request is issued; the SDK result
                    // handlers, showError or onViewDestroyed close it.
                    LoadingDialog.showDefaultLoading(getContext());

                } else if (pay_type.equals("3")) {
                    // A missing WeChat app never stops the request; only the toast is shown.
                    if (!AppUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
                        ToastUtils.show(getContext(), "您还没有安装微信");
                    }
                    ((PayPresenter) presenter).requestWechatPay(entry, "pay", null, false);
                    LoadingDialog.showDefaultLoading(getContext());
                }
            }
        });


        ((PayPresenter) presenter).loadProductList("violet");

    }

    @Override
    public void onViewDestroyed() {
        // Closes any loading dialog still open for an unanswered payment, so it does not outlive
        // the view.
        LoadingDialog.dismissLoading(getContext());
    }


    @Override
    public void onProductListLoaded(RechargeListResponse productList) {
        // A null or empty response leaves both the cache and the displayed rows as they were.
        if (productList != null && productList.getProductlist().size() > 0) {
            // Stored under the same key that loadCachedProducts reads back.
            cacheManager.put("cache_productlist_v", productList.getProductlist());
            vipAdapter.setData(productList.getProductlist());
        }
    }

    @Override
    public void showError(String error) {
        LoadingDialog.dismissLoading(getContext());
        ToastUtils.show(getContext(), error);
    }

    @Override
    public void startAliPay(AliResponse data) {

        final String sign = data.getSign();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread;
                // the true argument asks the SDK to show its own loading UI.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void startWechatPay(WechatResponse data) {
        // result supplies every PayReq field except appId and the fixed packageValue.
        final WechatResponse.ResultBean result = data.getResult();

        // Read again at payment time, so registration and the request use the currently stored id.
        String wx_appid = PrefHelper.getString("wxappid");

        if (TextUtils.isEmpty(wx_appid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(wx_appid);
        }

        // Set for each payment through a static setter; onResp resets it to null after the first
        // response, so later WeChat events do not reach this fragment.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                LoadingDialog.dismissLoading(getContext());

                WXPayEntryActivity.setEventHandler(null);

                LogUtil.log("payway  " + "onPayFinish, errCode = " + resp.errCode);

                // Only errCode 0 broadcasts update_money; any code other than 0, -1 and -2 closes
                // the dialog with no toast.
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
                    default:
                        break;
                }
            }
        });

        // If building or sending the request throws, the exception is logged and showError closes
        // the loading dialog with a failure message. Otherwise onResp closes it.
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    PayReq request = new PayReq();
                    // Same id choice as registerApp above, so the request's appId matches the
                    // registered one.
                    request.appId = TextUtils.isEmpty(wx_appid) ? WXPayEntryActivity.APP_ID : wx_appid;
                    request.nonceStr = result.getNonce_str();
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   " + "pay exception：" + e.getMessage());
                    // showError touches UI, so it is posted to the handler's thread instead of
                    // running on this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError("支付失败");
                        }
                    });
                }

            }
        });
        payThread.start();
    }


    @Override
    public void loadCachedProducts() {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the cache
        // can rebuild a List of ProductlistBean.
        Type listType = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> result = cacheManager.get("cache_productlist_v", listType);
        if (result != null && result.size() > 0) {
            vipAdapter.setData(result);
        } else {
            // With no cached products, the Last_Modified_Vip_v preference is emptied and the cache
            // is left as it was.
            PrefHelper.putString("Last_Modified_Vip_v", "");
        }
    }
}
