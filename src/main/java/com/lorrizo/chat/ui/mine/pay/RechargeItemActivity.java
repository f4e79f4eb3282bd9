/*
 * Shows one recharge product, lets the user pay for it with Alipay or WeChat, and refreshes the
 * balance after a successful payment. initData2 binds the views, registers with EventBus and
 * creates the WeChat API object. The sticky getItem event then fills the page and stores the
 * product, its price and its coin ratio, which updatePointDeduction uses to work out the coin
 * deduction. A pay click asks the presenter for an order, and the RechargeView callbacks
 * showAliPay, showWechatPay and showError receive the reply. Both payment paths end on the main
 * thread through payHandler or the WeChat response handler. After a success, message 110 is sent
 * 1.5 s later and reloads the balance.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.adapter.RechargeSubAdapter;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.wdiget.DinProBoldTextView;
import com.lorrizo.chat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 充值项页面
 * @ClassName: RechargeItemActivity
 */
public class RechargeItemActivity extends BaseActivity<RechargePresenter> implements View.OnClickListener, RechargeView {

    private ImageView backButton;
    private TextView titleText;
    private ImageView questionIcon;
    private LinearLayout vipLayout;
    private DinProBoldTextView moneyText;
    private RelativeLayout contentLayout;
    private ImageView adImage;
    private TextView adPriceText;
    private TextView favText;
    private TextView productTitleText;
    private TextView hintText;
    private TextView priceText;
    private LinearLayout pointLayout;
    private ImageView pointIcon;
    private TextView pointText;
    private TextView pointPriceText;
    private TextView wechatButton;
    private TextView aliButton;
    private RecyclerView recommendList;
    private View wechatLine;
    private View aliLine;
    /**
     * Price string copied from the product in getItem and parsed as a float in
     * updatePointDeduction.
     */
    private String moneyValue;
    /**
     * ratioCoins and ratioPercent are the two parts of the product's "coins#percent" ratio: coins
     * needed per yuan of deduction, and the percentage of the price that coins may cover. Both
     * fall back to 0 when either part is not an integer.
     */
    private int ratioCoins;
    private int ratioPercent;
    /**
     * Flipped by the deduction row and passed to payAli and payWechat. It starts unchecked each
     * time the page opens.
     */
    private boolean pointChecked = false;
    /**
     * Created in initData2 with the app id chosen there. showWechatPay registers it again and
     * sends the request with it.
     */
    private IWXAPI wxApi;
    /**
     * The what value of the Alipay result message. 110 is the separate delayed message that
     * reloads the balance.
     */
    private static final int MSG_PAY_RESULT = 1;

    /** 所选充值项 */
    private RechargeListResponse.ProductlistBean selectedProduct;

    /**
     * 初始化view
     */
    private void initViews() {
        // Must run before anything else touches these fields. initData2 calls it before
        // registering with EventBus because a sticky event can be delivered during register, and
        // getItem writes into these views.
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_bar);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        vipLayout = (LinearLayout) findViewById(R.id.ll_boy_vip);
        moneyText = (DinProBoldTextView) findViewById(R.id.tv_money);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        adImage = (ImageView) findViewById(R.id.iv_ad);
        adPriceText = (TextView) findViewById(R.id.tv_ad_price);
        favText = (TextView) findViewById(R.id.tv_fav);
        productTitleText = (TextView) findViewById(R.id.tv_title);
        hintText = (TextView) findViewById(R.id.tv_hint);
        priceText = (TextView) findViewById(R.id.tv_price);
        pointLayout = (LinearLayout) findViewById(R.id.ll_boy_point);
        pointIcon = (ImageView) findViewById(R.id.iv_boy_point);
        pointText = (TextView) findViewById(R.id.tv_boy_point);
        pointPriceText = (TextView) findViewById(R.id.tv_boy_ponit_price);
        wechatButton = (TextView) findViewById(R.id.tv_wechat);
        aliButton = (TextView) findViewById(R.id.tv_ali);
        recommendList = (RecyclerView) findViewById(R.id.recyclerview);
        wechatLine = findViewById(R.id.line1);
        aliLine = findViewById(R.id.line2);

        backButton.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        aliButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        pointLayout.setOnClickListener(this);

        //隐藏聊币抵扣
        if (PrefHelper.getString("sex").equals("1")) {
            vipLayout.setVisibility(View.GONE);
            pointLayout.setVisibility(View.GONE);//聊币抵扣要隐藏
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            //聊币抵扣
            pointLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 更新聊币抵扣信息
     */
    private void updatePointDeduction() {
        // Runs only for a stored sex of "2". Example with ratio 10#20, price 30 and 100 coins:
        // 20*30/100 = 6 yuan needs 6*10 = 60 coins, and 60 < 100, so the row shows 6 yuan and a
        // remaining 24.0. The remaining price is a float joined to a string, so it keeps a
        // decimal. With 40 coins it falls back to 40/10 = 4 yuan and 26.0. With 5 coins, 5/10 < 1,
        // so the row is hidden.
        if (PrefHelper.getString("sex").equals("2")) {
            try {
                float myCoins = Float.parseFloat(PrefHelper.getString("point"));//余额聊币
                float price = Float.parseFloat(moneyValue); //价格
                if (ratioPercent * price / 100 * ratioCoins < myCoins) {//够抵扣
                    pointText.setText("可用聊币抵扣" + (int) (ratioPercent * price / 100) + "元");
                    pointPriceText.setText(price - (int) (ratioPercent * price / 100) + "");
                } else {//不够抵扣
                    if (myCoins / ratioCoins < 1) {
                        pointLayout.setVisibility(View.GONE);
                    } else {
                        pointText.setText("可用聊币抵扣" + (int) (myCoins / ratioCoins) + "元");
                        pointPriceText.setText(price - (int) (myCoins / ratioCoins) + "");
                    }
                }
            } catch (NumberFormatException e) {
                pointLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 粘性事件接收充值项数据 */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getItem(RechargeListResponse.ProductlistBean event) {
        // Sticky, so a product posted before this page registered still arrives, on the main
        // thread. paytype is a comma list: "2" turns on Alipay and "3" turns on WeChat, so "2,3"
        // shows both. This loop only makes buttons visible and never hides them.
        if (event != null) {
            String paytype = event.getPaytype();
            String[] payarr = paytype.split(",");
            for (String payType : payarr) {
                if (payType.equals("2")) {
                    aliButton.setVisibility(View.VISIBLE);
                    aliLine.setVisibility(View.VISIBLE);
                }
                if (payType.equals("3")) {
                    wechatButton.setVisibility(View.VISIBLE);
                    wechatLine.setVisibility(View.VISIBLE);
                }
            }

            // The pay buttons send this product's porid. Until this line runs, selectedProduct is
            // null and a pay click sends no request.
            selectedProduct = event;
            //加载图标
            RoundedCorners roundedCorners = new RoundedCorners(10);
            BaseRequestOptions<RequestOptions> options = RequestOptions.bitmapTransform(roundedCorners);
            options.placeholder(R.drawable.user_default);

            Glide.with(this)
                    .load(event.getIcon())
                    .apply(options)
                    .into(adImage);

            // Title and subtitle are HTML with escaped quotes. Each \" is turned into " before
            // parsing so quoted attributes are read correctly.
            Spanned result1 = Html.fromHtml(event.getTitle().replace("\\\"", "\""));//标题
            productTitleText.setText(result1);
            Spanned result2 = Html.fromHtml(event.getSubtitle().replace("\\\"", "\""));//副标题
            hintText.setText(result2);

            moneyValue = event.getMoney();//价格

            //聊币抵扣信息
            try {
                // ratio must look like "coins#percent", for example "10#20".
                String ratio = event.getRatio();
                String[] ratioValues = ratio.split("#");
                ratioCoins = Integer.parseInt(ratioValues[0]);
                ratioPercent = Integer.parseInt(ratioValues[1]);

            } catch (NumberFormatException e) {
                ratioCoins = 0;
                ratioPercent = 0;
            }
            priceText.setText("¥" + moneyValue);//价格
            adPriceText.setText(event.getCash() + "聊币");//cash聊币数量
            //label
            if (!StringUtils.isBlank(event.getLabel())) {//在相应的label标签设置为可见，并设置文字
                favText.setText(event.getLabel());
                favText.setVisibility(View.VISIBLE);
            } else {
                favText.setVisibility(View.GONE);
            }

            //describe
            if (!StringUtils.isEmpty(event.getDescribe())) {
                // Each "#"-separated part of describe becomes one row of the list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recommendList.setLayoutManager(layoutManager);
                String describe = event.getDescribe();
                String[] result = describe.split("#");
                if (result != null && result.length > 0) {
                    RechargeSubAdapter rechargeSubAdapter = new RechargeSubAdapter(this, result);
                    recommendList.setAdapter(rechargeSubAdapter);
                }
            }
            // Must come after moneyValue and the ratio fields are set above.
            updatePointDeduction();//更新聊币抵扣信息
        }

        // Removing the sticky event keeps it from being delivered again to a later registration,
        // such as the next time this page is opened.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /** 点击事件监听 */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_question: {//充值说明
                //substring   sid=userid#loginphone#ostype#appversion#deviceid#pkginfo
                String substring = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" +
                        UserInfo2.getInstance().getLoginPhone() + "#" +
                        "Android" + "#" +
                        AppUtils.getVersionName(this) + "#" +
                        MyApplication.deviceId + "#" +
                        MyApplication.packageInfo, PrefHelper.getString("Token"));

                WebActivity.start(this, PrefHelper.getString("host", RetrofitClient.baseUrl) + "shuoming/" + "?" + "mode=pay" + "&" + "token=" + PrefHelper.getString("Token") + "&sid=" + substring, "充值说明");
            }
            break;
            case R.id.ll_boy_point: //是否勾选聊币抵扣
                // Only flips the flag and the tick icon. The amounts shown do not change; the flag
                // is read when a pay request is sent.
                pointChecked = !pointChecked;
                if (pointChecked) {
                    pointIcon.setImageResource(R.drawable.tick_ic_s);
                } else {
                    pointIcon.setImageResource(R.drawable.tick_ic_n);
                }
                break;
            case R.id.ll_boy_vip: {//跳转到成为会员界面
                // This page finishes, so leaving the VIP page does not come back to it.
                Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.tv_ali: {
                // A missing Alipay app only shows a toast. On the "vivo" channel the click also
                // stops here; on other channels the request still goes ahead.
                if (!AppUtils.isAppInstalled(this, "com.eg.android.AlipayGphone")) { //判断支付宝支付
                    ToastUtils.show(this, "您还没有安装支付宝");
                    if (MyApplication.channel.equals("vivo")) {
                        return;
                    }
                }
                if (selectedProduct != null) {

                    presenter.payAli(selectedProduct.getPorid(), "pay", null, pointChecked);
                }
                // The button stays disabled and the loading dialog stays open until showAliPay or
                // showError re-enables it, so repeated taps cannot send repeated orders meanwhile.
                aliButton.setEnabled(false);
                LoadingDialog.showDefaultLoading(this);
            }
            break;
            case R.id.tv_wechat: {
                // A missing WeChat app only shows a toast; the request is sent anyway.
                if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) { //判断微信支付
                    ToastUtils.show(this, "您还没有安装微信");
                }
                if (selectedProduct != null) {
                    presenter.payWechat(selectedProduct.getPorid(), "pay", null, pointChecked);
                }
                // The button stays disabled until showWechatPay or showError re-enables it.
                wechatButton.setEnabled(false);
                LoadingDialog.showDefaultLoading(this);
            }
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removing all handler messages also drops a pending delayed 110 refresh, so nothing
        // updates the views after destroy. This also undoes the EventBus registration made in
        // initData2.
        LoadingDialog.dismissLoading(this);
        EventBus.getDefault().unregister(this);
        payHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is read again each time the page returns to the foreground.
        moneyText.setText(PrefHelper.getString("money"));//余额
    }

    @Override
    protected void initData2() {
        // Order matters: the views must exist before registering, because the sticky getItem may
        // fire inside register.
        initViews();
        EventBus.getDefault().register(this);
        // A non-empty "wxappid" preference overrides WXPayEntryActivity.APP_ID. showWechatPay
        // repeats the same choice for registerApp and req.appId, so all three must stay in step.
        String appId = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, appId);
        }
    }

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter();
    }


    /** 获取order信息返回错误 */
    @Override
    public void showError(String error) {
        // Both buttons are re-enabled because either request may be the one that failed.
        aliButton.setEnabled(true);
        wechatButton.setEnabled(true);
        LoadingDialog.dismissLoading(this);
        ToastUtils.show(this, error + "");
    }

    /** 获取支付宝order返回 */
    @Override
    public void showAliPay(AliResponse aliResponse) {
        aliButton.setEnabled(true);
        // The sign field carries the whole order string that PayTask.payV2 takes.
        String orderInfo = aliResponse.getSign();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map goes
        // to payHandler to be read on the main thread, and the loading dialog stays open until
        // then.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeItemActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付order
     */
    @Override
    public void showWechatPay(WechatResponse wechatResponse) {
        wechatButton.setEnabled(true);
        // result supplies every server-side field of the PayReq built below.
        WechatResponse.ResultBean result = wechatResponse.getResult();
        String appId = PrefHelper.getString("wxappid");
        if (TextUtils.isEmpty(appId)) {
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        } else {
            wxApi.registerApp(appId);
        }
        //成功失败回调处理
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp resp) {
                //success ok
                //fail -1
                //cancel -2
                LoadingDialog.dismissLoading(RechargeItemActivity.this);
                //置空回调
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + resp.errCode);
                switch (resp.errCode) {
                    case 0:
                        // On success, the update_money broadcast goes out and message 110 reloads
                        // the balance 1.5 s later.
                        ToastUtils.show(RechargeItemActivity.this, "支付成功");
                        BroadcastManager.getInstance(RechargeItemActivity.this).send("update_money");
                        payHandler.sendEmptyMessageDelayed(110, 1500);
                        break;
                    case -1:
                        ToastUtils.show(RechargeItemActivity.this, "支付失败");
                        break;
                    case -2:
                        ToastUtils.show(RechargeItemActivity.this, "取消支付");
                        break;
                }
            }
        });

        // The request is sent on a new thread. Any exception while building or sending it is logged
        // and reported through showError, which closes the loading dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq req = new PayReq();
                    req.appId = TextUtils.isEmpty(appId) ? WXPayEntryActivity.APP_ID : appId;
                    req.nonceStr = result.getNonce_str();
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = result.getMch_id();
                    req.prepayId = result.getPrepay_id();
                    req.timeStamp = result.getTimestamp();
                    req.sign = result.getSign();
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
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
     * 支付处理回调
     */
    private Handler payHandler = new Handler() {
        // Created while the activity is constructed on the main thread, so handleMessage runs
        // there and may touch views. It handles both the Alipay result and the delayed 110
        // refresh.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    LoadingDialog.dismissLoading(RechargeItemActivity.this);
                    if (msg != null && msg.obj != null) {
                        // PayResult reads the status and result fields out of the map that payV2
                        // returned.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            ToastUtils.show(RechargeItemActivity.this, "支付成功");
                            BroadcastManager.getInstance(RechargeItemActivity.this).send("update_money");
                            // Same follow-up as a WeChat success: a broadcast now, and a balance
                            // reload after 1.5 s.
                            payHandler.sendEmptyMessageDelayed(110, 1500);

                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // 判断resultStatus 为"8000"则代表支付结果确认中
                            ToastUtils.show(RechargeItemActivity.this, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.show(RechargeItemActivity.this, "支付失败");
                        }
                    }
                }
                break;
                case 110: {
                    // The deduction is recomputed as well, because it depends on the stored
                    // "point" balance.
                    moneyText.setText(PrefHelper.getString("money"));
                    updatePointDeduction();
                }
                break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_item;
    }

    /** 充值列表返回 */
    @Override
    public void showRechargeList(RechargeListResponse productlist) {

    }

    @Override
    public void hideLoading() {

    }
}
