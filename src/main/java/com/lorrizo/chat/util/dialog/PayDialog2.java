/*
 * Shows a recharge dialog that offers two products picked by price against the amount needed, lets
 * the user choose Alipay or WeChat, and runs the chosen payment. Each constructor calls
 * initWindow, which attaches the presenter, creates the WeChat API object, then loads the product
 * list from cache or from the network and builds the view in sortAndShowProducts. Pressing pay
 * asks the presenter for an order, and the presenter calls back showAliPay or showWechatPay. Those
 * methods launch the payment SDK on a worker thread and report the outcome to the PayListener
 * before dismissing. setPayListener must be called before the user acts, because the outcome paths
 * call the listener directly.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.RechargeListResponse.ProductlistBean;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值支付界面
 */
public class PayDialog2 extends BaseDialog implements RechargeView {

    /**
     * Context given at construction; showAliPay casts it to Activity for PayTask, so a payment
     * needs an Activity context.
     */
    private Context context6;
    /**
     * Receives success, failure and "more" callbacks; assigned only through setPayListener.
     */
    private PayListener payListener;
    private String title;
    /**
     * Amount the user needs; the first product priced strictly above it is offered. It stays 0 for
     * constructors that don't take it, so the cheapest product with a positive price is picked.
     */
    private int money;
    /**
     * Attached in initWindow and detached in dismiss; it calls back into the RechargeView methods
     * of this class.
     */
    private RechargePresenter payPresenter;
    /**
     * Created only when the product request subscribes, so it stays null when the list comes from
     * cache.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * 微信
     */
    private IWXAPI wxApi;

    /**
     * Hides any loading spinner, cancels a pending product request, detaches the presenter from
     * this view, then closes the dialog.
     */
    @Override
    public void dismiss() {
        LoadingDialog.dismissLoading(context6);
        if (disposables != null) {
            disposables.clear();
        }
        payPresenter.detachView();
        super.dismiss();
    }

    /**
     * Empty because the product list is fetched directly in initWindow rather than through the
     * presenter.
     */
    @Override
    public void showRechargeList(RechargeListResponse datas) {

    }

    /**
     * The sign field carries the full order string that is handed to payV2.
     */
    @Override
    public void showAliPay(AliResponse alipayResponse) {
        final String sign = alipayResponse.getSign();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading(context6);
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context6);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(sign, true);

                // Only resultStatus decides the outcome; each of the three branches notifies the
                // listener and closes the dialog.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //发送广播
                    BroadcastManager.getInstance(context6).send("update_money");
                    payListener.paySuccess();
                    PayDialog2.this.dismiss();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending result goes through payFail with its own message, so callers
                        // see it as a failure.
                        payListener.payFail("支付结果确认中");
                        PayDialog2.this.dismiss();
                    } else {
                        // 其他值判断为支付失败
                        payListener.payFail("支付失败");
                        PayDialog2.this.dismiss();
                    }
                }
            }
        };
        // 在子线程中调起支付
        new Thread(payRunnable).start();

    }

    /**
     * Registers the app id, installs a handler on WXPayEntryActivity for the result, then sends
     * the PayReq from a worker thread. The handler is installed before the request is sent, so it
     * is in place when the result comes back.
     */
    @Override
    public void showWechatPay(WechatResponse wechatResponse) {
        LoadingDialog.dismissLoading(context6);
        final WechatResponse.ResultBean result = wechatResponse.getResult();

        // Same fallback as initWindow: a stored app id wins, otherwise the built-in APP_ID.
        // registerApp and PayReq.appId use the same choice.
        String wxappid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxappid)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(wxappid);
        }
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Clears the static handler first, so it runs at most once and does not keep a
                // reference to this dialog afterwards.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // Codes 0, -1 and -2 each close the dialog; any other code is only logged and
                // leaves the dialog open.
                switch (baseResp.errCode) {
                    case 0:
                        //发送广播
                        BroadcastManager.getInstance(context6).send("update_money");
                        payListener.paySuccess();
                        PayDialog2.this.dismiss();
                        break;
                    case (-1):
                        payListener.payFail("支付失败");
                        PayDialog2.this.dismiss();
                        break;
                    case (-2):
                        payListener.payFail("取消支付");
                        PayDialog2.this.dismiss();
                        break;
                }
            }
        });
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // A failure while building or sending is reported to the listener as a failed
                // payment and the dialog is closed.
                try {
                    PayReq requestData = new PayReq();
                    // appId matches the id passed to registerApp above.
                    requestData.appId = TextUtils.isEmpty(wxappid) ? WXPayEntryActivity.APP_ID : wxappid;
                    requestData.nonceStr = result.getNonce_str();
                    // Fixed package value used by WeChat app payment; the other fields are copied
                    // unchanged from the server's prepay result.
                    requestData.packageValue = "Sign=WXPay";
                    requestData.partnerId = result.getMch_id();
                    requestData.prepayId = result.getPrepay_id();
                    requestData.timeStamp = result.getTimestamp();
                    requestData.sign = result.getSign();
                    wxApi.sendReq(requestData);

                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                    // Posted to the main looper so the listener and dismiss run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            payListener.payFail("支付失败");
                            PayDialog2.this.dismiss();
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Only hides the spinner: the dialog stays open and the listener is not called, so the user
     * can press pay again.
     */
    @Override
    public void showError(String errormsg) {
        LoadingDialog.dismissLoading(context6);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * more is called after the dialog has already started RechargeActivity, just before it
     * dismisses itself.
     */
    public interface PayListener {
        void paySuccess();

        void payFail(String errormsg);

        void more();
    }

    /**
     * Every constructor ends in initWindow, which may build the content view before the
     * constructor returns.
     */
    public PayDialog2(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    public PayDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected PayDialog2(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    /**
     * The only constructor that sets money and title; they are assigned before initWindow because
     * a cached list is laid out synchronously inside it.
     */
    public PayDialog2(Context context, float dimAmount, int gravity, int money, String title) {
        super(context, dimAmount, gravity);
        this.money = money;
        this.title = title;
        initWindow(context);

    }

    public void initWindow(Context context) {
        // Stored first because the presenter setup, the WeChat API and the layout all read it.
        this.context6 = context;
        payPresenter = new RechargePresenter();
        payPresenter.attachView(this);


        String wxappid = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(wxappid)) {
            wxApi = WXAPIFactory.createWXAPI(context6, WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(context6, wxappid);
        }


        // TypeToken keeps the generic element type so the cache can rebuild a List of
        // ProductlistBean.
        Type type = new TypeToken<List<RechargeListResponse.ProductlistBean>>() {
        }.getType();
        List<RechargeListResponse.ProductlistBean> productlist = CacheManager.getInstance(context).get("cache_productlist", type);
        // On a cache miss the list is fetched asynchronously and the view is built only when it
        // arrives; on a hit it is built at once.
        if (productlist == null) {
            // The stored marker is sent with the request; it is empty on first use.
            String lastModified = PrefHelper.getString("Last_Modified_Recharge", "");
            Map<String, String> map = new HashMap<>();
            map.put("category", "pay");

            RetrofitClient.getApiService()
                    .getRechargeList(lastModified, map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<RechargeListResponse>() {
                        // Clears the request's disposable once the call finishes.
                        @Override
                        protected void onFinally() {
                            disposables.clear();
                        }

                        // Creates the CompositeDisposable on first subscribe so dismiss can cancel
                        // the request.
                        @Override
                        protected void onStart(io.reactivex.disposables.Disposable disposable) {
                            if (disposables == null) {
                                disposables = new io.reactivex.disposables.CompositeDisposable();
                            }
                            disposables.add(disposable);

                        }

                        // Saves a new marker from UserInfo2's extra info, caches the list for
                        // later dialogs, then lays it out. A cache write failure is only logged,
                        // so the layout still happens.
                        @Override
                        protected void onSuccess(RechargeListResponse rechargeListResponse) {
                            //保存lastModified
                            PrefHelper.putString("Last_Modified_Recharge", UserInfo2.getInstance().getExtraInfo());
                            //保存数据
                            try {
                                CacheManager.getInstance(context).put("cache_productlist", rechargeListResponse.getProductlist());
                            } catch (Exception e) {
                                LogUtil.log("nothing to do");
                            }
                            sortAndShowProducts(rechargeListResponse.getProductlist());
                        }

                        // Nothing is built here: setContentView runs only inside
                        // sortAndShowProducts.
                        @Override
                        protected void onFailure(String errorMsg) {
                        }

                        @Override
                        protected void onCache() {

                        }
                    });


        } else {
            sortAndShowProducts(productlist);
        }


    }

    /**
     * Sorts the list in place by price, then offers two adjacent products. With money 30 and
     * prices 6, 30, 68, 128, the first price strictly above 30 is 68, giving 68 and 128. If that
     * match is the last item, both slots hold the same product. If nothing exceeds money, the last
     * two are used, or the only product in both slots.
     */
    private void sortAndShowProducts(List<RechargeListResponse.ProductlistBean> products) {
        //升序排列方法1,自定义比较器
        Collections.sort(products, new Comparator<RechargeListResponse.ProductlistBean>() {
            @Override
            public int compare(RechargeListResponse.ProductlistBean o1, RechargeListResponse.ProductlistBean o2) {
                // Prices are strings parsed as floats on each comparison, so "6" sorts before "30"
                // numerically rather than as text.
                return Float.compare(Float.parseFloat(o1.getMoney()), Float.parseFloat(o2.getMoney()));
            }
        });


        // Single-element arrays let the click listeners change the selection; in the pay button
        // "2" routes to Alipay and "3" to WeChat.
        final String[] payway = {"2"};
        int size = products.size();


        // Defaults to WeChat when Alipay is not installed, matching the Alipay row hidden below.
        if (!AppUtils.isAppInstalled(context6, "com.eg.android.AlipayGphone")) {
            payway[0] = "3";
        }

        // 选出第一个金额高于所需金额的商品及其后一个，找不到则取最后两个
        final ProductlistBean productOne;
        final ProductlistBean productTwo;

        boolean find = false;
        ProductlistBean tempOne = null;
        ProductlistBean tempTwo = null;
        // The loop runs to the end, but once find is true later matches do not replace the first
        // one.
        for (int i = 0; i < size; i++) {
            ProductlistBean bean = products.get(i);
            if (money < Float.parseFloat(bean.getMoney())) {
                if (!find) {
                    tempOne = bean;
                    if (i < size - 1) {
                        tempTwo = products.get(i + 1);
                    } else {
                        tempTwo = products.get(size - 1);
                    }
                    find = true;
                }
            }
        }
        if (!find) {
            // Math.max keeps the index at 0 for a one-item list, so both slots show that product.
            tempOne = products.get(Math.max(size - 2, 0));
            tempTwo = products.get(size - 1);
        }

        productOne = tempOne;
        productTwo = tempTwo;
        // The second slot's id is the starting choice, so pressing pay without tapping a product
        // orders productTwo.
        final String[] porid = {"" + productTwo.getPorid()};


        // The layout is inflated only here, after the products are known.
        View contentView = LayoutInflater.from(context6).inflate(R.layout.dialog_pay, null);
        setContentView(contentView);

        TextView title = (TextView) contentView.findViewById(R.id.do_title);
        TextView micro1 = (TextView) contentView.findViewById(R.id.tv_pay_one1);
        TextView money1 = (TextView) contentView.findViewById(R.id.tv_pay_one2);
        TextView micro2 = (TextView) contentView.findViewById(R.id.tv_pay_two1);
        TextView money2 = (TextView) contentView.findViewById(R.id.tv_pay_two2);
        LinearLayout ll_pay_one = contentView.findViewById(R.id.ll_pay_one);
        LinearLayout ll_pay_two = contentView.findViewById(R.id.ll_pay_two);
        LinearLayout ll_more = contentView.findViewById(R.id.ll_more);


        RelativeLayout rl_alipay = contentView.findViewById(R.id.rl_alipay);
        final ImageView iv_ali_select = contentView.findViewById(R.id.iv_ali_select);


        RelativeLayout rl_wechat = contentView.findViewById(R.id.rl_wechat);
        final ImageView iv_wechat_select = contentView.findViewById(R.id.iv_wechat_select);


        TextView btn_pay = contentView.findViewById(R.id.btn_pay);

        title.setText(this.title + "");

        // Each tile shows the product's cash amount in 聊币 and its price with a ¥ prefix.
        micro1.setText(productOne.getCash() + "聊币");
        money1.setText("¥" + productOne.getMoney());

        micro2.setText(productTwo.getCash() + "聊币");
        money2.setText("¥" + productTwo.getMoney());


        // Each product tap records that product's porid and moves the selected background to its
        // tile.
        ll_pay_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                porid[0] = productOne.getPorid() + "";

                ll_pay_one.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_seleted));
                ll_pay_two.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));
                ll_more.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));


            }
        });
        ll_pay_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                porid[0] = productTwo.getPorid() + "";
                ll_pay_one.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));
                ll_pay_two.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_seleted));
                ll_more.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));
            }
        });
        // Opens the full RechargeActivity, tells the listener, and closes; no payment starts here.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_pay_one.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));
                ll_pay_two.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_normal));
                ll_more.setBackground(context6.getResources().getDrawable(R.drawable.pay_dialog_seleted));

                Intent intent = new Intent(context6, RechargeActivity.class);
                context6.startActivity(intent);
                payListener.more();
                PayDialog2.this.dismiss();
            }
        });
        //检查手机是否安装支付宝
        if (!AppUtils.isAppInstalled(context6, "com.eg.android.AlipayGphone")) {
            rl_alipay.setVisibility(View.GONE);
        }
        // Choosing a method only changes payway and the check marks; payment starts from the pay
        // button.
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payway[0] = "2";

                iv_ali_select.setVisibility(View.VISIBLE);
                iv_wechat_select.setVisibility(View.INVISIBLE);
            }
        });
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing WeChat app only shows a toast; WeChat is still selected.
                if (!AppUtils.isAppInstalled(context6, "com.tencent.mm")) {
                    ToastUtils.show(v.getContext(), "您还没有安装微信");
                }

                payway[0] = "3";

                iv_ali_select.setVisibility(View.INVISIBLE);
                iv_wechat_select.setVisibility(View.VISIBLE);
            }
        });
        // Orders the selected porid through the presenter and shows a spinner, which the show
        // callbacks or showError later dismiss.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(payway[0])) {

                    //支付宝支付
                    if (!StringUtils.isEmpty(porid[0])) {
                        payPresenter.payAli(porid[0], "pay", null, false);
                        LoadingDialog.showDefaultLoading(context6);
                    } else {
                        payListener.payFail("请选择一件商品");
                    }
                } else if ("3".equals(payway[0])) {
                    if (!StringUtils.isEmpty(porid[0])) {

                        payPresenter.payWechat(porid[0], "pay", null, false);
                        LoadingDialog.showDefaultLoading(context6);
                    } else {
                        payListener.payFail("请选择一件商品");
                    }

                }
            }
        });


    }


    /**
     * Must be called before the dialog is shown, since every outcome and the "more" tile call the
     * listener.
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

}
