/*
 * Shows the VIP purchase screen: a fixed list of four feature lines, plus a product list that
 * RechargePresenter loads, and runs an Alipay or WeChat payment for the product the user picks.
 * initView builds the WeChat API object, wires the product adapter's pay click to the presenter
 * and requests the "violet" product list. The presenter answers through the RechargeView
 * callbacks. Alipay results come back from a worker thread through payHandler, while WeChat
 * results arrive through a static handler installed on WXPayEntryActivity. A successful payment of
 * either kind broadcasts "update_money" and shows a toast.
 */
package com.lorrizo.chat.ui.mine.pay;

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
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.adapter.InfoAdapter;
import com.lorrizo.chat.ui.mine.adapter.VipAdapter;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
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

public class RechargeFragment extends BaseFragment<RechargePresenter> implements RechargeView {

    /**
     * The what code for a Message that carries the Alipay result map from the worker thread to
     * payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;

    private RecyclerView infoRecyclerView;
    private RecyclerView rechargeRecyclerView;
    private InfoAdapter featureAdapter;
    private VipAdapter productAdapter;
    private List<String> vipFeatures;
    /**
     * VipAdapter receives this empty list when it is created; the real products reach it later
     * through productAdapter.setData.
     */
    private List<RechargeListResponse.ProductlistBean> vipProducts;

    /**
     * Created in initView with the stored app id or WXPayEntryActivity.APP_ID. showWechatPay makes
     * the same choice again when it registers before each WeChat request.
     */
    private IWXAPI wxApi;

    private CacheManager cacheManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_vip_violet, container, false);
        this.infoRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_info);
        this.rechargeRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // Each RecyclerView gets its own vertical LinearLayoutManager, because one layout manager
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(getContext());
        infoLayoutManager.setOrientation(RecyclerView.VERTICAL);
        infoRecyclerView.setLayoutManager(infoLayoutManager);

        LinearLayoutManager vipLayoutManager = new LinearLayoutManager(getContext());
        vipLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rechargeRecyclerView.setLayoutManager(vipLayoutManager);
        return view;
    }

    @Override
    protected void initView() {
        cacheManager = CacheManager.getInstance(getContext());
        // A non-empty "wxappid" preference overrides the built-in app id. showWechatPay repeats
        // this choice in two places, so all three must change together.
        String wxid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxid)) {
            this.wxApi = WXAPIFactory.createWXAPI(getContext(), WXPayEntryActivity.APP_ID);
        } else {
            this.wxApi = WXAPIFactory.createWXAPI(getContext(), wxid);
        }
        vipFeatures = new ArrayList<>();
        vipFeatures.add("免费无限畅聊");
        vipFeatures.add("查看访问记录");
        vipFeatures.add("隐藏自己位置");
        vipFeatures.add("访问他不留迹");

        // Adapters are built once per fragment instance and reattached to the RecyclerViews of
        // each newly inflated view.
        if (featureAdapter == null) {
            featureAdapter = new InfoAdapter(vipFeatures);
        }
        infoRecyclerView.setAdapter(featureAdapter);

        vipProducts = new ArrayList<>();
        if (productAdapter == null) {
            productAdapter = new VipAdapter(getContext(), vipProducts, "violet");
        }

        rechargeRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new VipAdapter.VipPayClickListener() {
            @Override
            public void onPayClick(String productid, String paytype) {
                // A paytype of "2" goes through Alipay and "3" through WeChat; any other value
                // does nothing. If Alipay is missing, a toast is shown, and the purchase stops
                // only for the channel name checked below; otherwise the order request is still
                // sent.
                if (paytype.equals("2")) {  // 支付宝
                    if (AppUtils.isAppInstalled(getContext(), "com.eg.android.AlipayGphone")) {
                    } else {
                        ToastUtils.show(getContext(), "您还没有安装支付宝");
                        if (MyApplication.channelName.equals("vivo")) {
                            return;
                        }
                    }
                    // The loading dialog stays up until showError, payHandler or the WeChat
                    // response handler dismisses it.
                    presenter.payAli(productid, "pay", null, false);
                    LoadingDialog.showDefaultLoading(getContext());

                } else if (paytype.equals("3")) { // 微信
                    // A missing WeChat app only triggers the toast; the order is requested
                    // whatever the result.
                    if (AppUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
                    } else {
                        ToastUtils.show(getContext(), "您还没有安装微信");
                    }
                    presenter.payWechat(productid, "pay", null, false);
                    LoadingDialog.showDefaultLoading(getContext());
                }
            }
        });

        // The list arrives in showRechargeList, and hideLoading reloads the last cached list.
        presenter.loadRechargeList("violet");
    }

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }

    @Override
    public void showError(String msg) {
        LoadingDialog.dismissLoading(getContext());
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void onViewDestroyed() {
        LoadingDialog.dismissLoading(getContext());
    }

    @Override
    public void showRechargeList(RechargeListResponse response) {
        // An empty product list leaves both the adapter and the cache untouched. A non-empty list
        // is stored under "cache_productlist_v" so that hideLoading can restore it.
        if (response != null && response.getProductlist().size() > 0) {
            cacheManager.put("cache_productlist_v", response.getProductlist());
            productAdapter.setData(response.getProductlist());
        }
    }

    @Override
    public void hideLoading() {
        // The TypeToken keeps the generic List element type, so the cache can rebuild a typed list
        // of ProductlistBean.
        Type type = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> vipProList = (List<RechargeListResponse.ProductlistBean>) cacheManager.get("cache_productlist_v", type);
        if (vipProList != null && vipProList.size() > 0) {
            productAdapter.setData(vipProList);
        } else {
            // When no cached products exist, the "Last_Modified_Vip_v" preference is reset to an
            // empty string.
            PrefHelper.putString("Last_Modified_Vip_v", "");
        }

    }


    @Override
    public void showAliPay(AliResponse aliResponse) {
        // The server's sign field is passed unchanged to the Alipay SDK as the order string.
        final String payinfo = aliResponse.getSign();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread; its second
                // argument asks the SDK to show its own loading indicator.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payinfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result map goes to payHandler, so the dialog and toast updates run on the
                // handler's thread and not on this worker.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showWechatPay(WechatResponse wechatResponse) {
        final WechatResponse.ResultBean result = wechatResponse.getResult();
        String wxid = PrefHelper.getString("wxappid");

        if (TextUtils.isEmpty(wxid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(wxid);
        }

        // The handler is static state on WXPayEntryActivity. onResp clears it after the first
        // response, so the fragment is no longer referenced from there.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {

            }

            @Override
            public void onResp(BaseResp resp) {
                LoadingDialog.dismissLoading(getContext());
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + resp.errCode);
                // errCode 0, -1 and -2 each show a toast, and only 0 broadcasts "update_money".
                // Any other code is only logged.
                switch (resp.errCode) {
                    case 0: // 支付成功
                        BroadcastManager.getInstance(getContext()).send("update_money");
                        ToastUtils.show(getContext(), "支付成功");
                        break;
                    case -1: // 支付失败
                        ToastUtils.show(getContext(), "支付失败");
                        break;
                    case -2: // 取消支付
                        ToastUtils.show(getContext(), "取消支付");
                        break;
                }
            }
        });

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    // The appId must match the id given to registerApp above, so the same
                    // stored-or-default choice is repeated here.
                    request.appId = TextUtils.isEmpty(wxid) ? WXPayEntryActivity.APP_ID : wxid;
                    request.nonceStr = result.getNonce_str();
                    // packageValue is a fixed value; the nonce, partner, prepay id, timestamp and
                    // sign are copied from the server's result.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                    // Errors are posted to payHandler, so showError dismisses the dialog and shows
                    // its toast on the handler's thread instead of on the worker.
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showError("支付失败");
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * handles Alipay result messages and runs posted error callbacks.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    LoadingDialog.dismissLoading(getContext());
                    if (msg != null && msg.obj != null) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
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
                break;
                default:
                    break;
            }
        }


    };
}
