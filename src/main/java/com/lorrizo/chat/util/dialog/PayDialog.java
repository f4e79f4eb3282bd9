/*
 * Shows a recharge invitation built from an EarnMessage and pays for it through Alipay or WeChat.
 * A tap calls RechargePresenter, which answers through the RechargeView methods here. showAliPay
 * runs the Alipay PayTask on a new thread. showWechatPay registers the app id, installs a result
 * handler on WXPayEntryActivity and sends a PayReq from a new thread. Success, failure or cancel
 * go to the PayCallback and close the dialog. dismiss also detaches the presenter. Only the
 * four-argument constructor assigns the message, so it is the only one that builds the visible
 * content.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.message.EarnMessage;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.DinProBoldTextView;
import com.lorrizo.chat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayDialog extends BaseDialog implements RechargeView {

    /**
     * The Alipay path casts this to Activity, so the dialog must be built with an Activity context
     * for that path.
     */
    private Context context4;
    private TextView tipView;
    private DinProBoldTextView cashView;
    private TextView priceView;
    private TextView oldPriceView;
    private TextView favView;
    private ImageView alipayView;
    private ImageView wechatView;
    private IWXAPI wxApi;
    private PayCallback callback;
    private RechargePresenter presenter;
    /**
     * Null unless the four-argument constructor was used.
     */
    private EarnMessage message;

    /**
     * Every dismiss, including the ones after a payment result, detaches the presenter from this
     * view.
     */
    @Override
    public void dismiss() {
        presenter.detachView();
        super.dismiss();
    }



    public PayDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    /**
     * Reads message throughout; when message is not assigned, only the presenter and the WeChat
     * API are set up. The four-argument constructor assigns it before calling here.
     */
    public void initWindow(Context context){
        context4 = context;

        presenter = new RechargePresenter();
        //视图层绑定
        presenter.attachView(this);

        // Uses the "wxappid" preference when set and otherwise WXPayEntryActivity.APP_ID;
        // showWechatPay makes the same choice for registerApp and req.appId, so the three stay
        // consistent.
        String wxAppId = PrefHelper.getString("wxappid");
        if(TextUtils.isEmpty(wxAppId)){
            wxApi = WXAPIFactory.createWXAPI(context4, WXPayEntryActivity.APP_ID);
        }else {
            wxApi = WXAPIFactory.createWXAPI(context4, wxAppId);
        }

        if (message == null) {
            return;
        }

        // The product id is read once and used by both payment buttons.
        String id = message.getPorid();

        View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_earn_pay,null);
        setContentView(itemView);

        tipView = itemView.findViewById(R.id.tv_tip);
        cashView = itemView.findViewById(R.id.tv_cash);
        priceView = itemView.findViewById(R.id.tv_price);
        oldPriceView = itemView.findViewById(R.id.tv_oldprice);
        favView = itemView.findViewById(R.id.tv_fav);
        alipayView = itemView.findViewById(R.id.iv_alipay);
        wechatView = itemView.findViewById(R.id.iv_wechat_pay);


        tipView.setText("收到来自"+message.getUserInfo().getName()+"的充值邀请");
        // Adding "" turns the value into a String, so the CharSequence overload of setText is
        // used.
        cashView.setText(message.getCash()+"");
        priceView.setText("¥"+message.getMoney());
        //给oldPrice加一条中横线
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceView.setText("¥"+message.getDescribe());


        // The badge is shown only for a non-empty label and hidden otherwise.
        String label = message.getLabel();
        if(!StringUtils.isEmpty(label)){
            favView.setVisibility(View.VISIBLE);
            favView.setText(label);
        }else{
            favView.setVisibility(View.GONE);
        }


        alipayView.setOnClickListener(v -> {
            // A missing Alipay app shows a toast. On the one channel checked below the tap stops
            // there; on other channels the request still goes to the presenter.
            if (!AppUtils.isAppInstalled(context4,"com.eg.android.AlipayGphone")){
                ToastUtils.show(context4,"您还没有安装支付宝");
                if(MyApplication.channelName.equals("vivo")){
                    return;
                }
            }
            // The substring "heihei" is removed from the user id before it is sent.
            presenter.payAli(id,"pay",message.getUserInfo().getUserId().replace("heihei",""),false);
        });

        wechatView.setOnClickListener(v -> {
            presenter.payWechat(id,"pay",message.getUserInfo().getUserId().replace("heihei",""),false);
        });
    }

    public PayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected PayDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    public PayDialog(Context context, float outsideWidth , int themeResId , EarnMessage message) {
        super(context, outsideWidth, themeResId);
        this.message = message;
        initWindow(context);
    }

    /**
     * Errors from the presenter are ignored, so the dialog stays open and the callback is not
     * called.
     */
    @Override
    public void showError(String error) {

    }

    @Override
    public void showRechargeList(RechargeListResponse response) {

    }

    @Override
    public void showAliPay(AliResponse response) {
        // The signed order string is passed unchanged to PayTask.
        final String payInfo = response.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on the thread
                // started below.
                PayTask alipay = new PayTask((Activity) context4);
                Map<String, String> result = alipay.payV2(payInfo, true);

                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResultStatus();

                // Every outcome dismisses, but only success broadcasts "update_money" so balance
                // views can refresh.
                if (TextUtils.equals(resultInfo, "9000")) {//	支付成功
                    BroadcastManager.getInstance(context4).send("update_money");
                    callback.paySuccess();
                    dismiss();
                } else if(TextUtils.equals(resultInfo,"8000")){//支付结果确认中
                    callback.payFail("支付结果确认中");
                    dismiss();
                }else{
                    callback.payFail("支付失败");
                    dismiss();
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showWechatPay(WechatResponse response) {
        WechatResponse.ResultBean resultBean = response.getResult();

        // The app id is read again here, so it matches the one used in initWindow unless the
        // preference changed in between.
        String wxAppId = PrefHelper.getString("wxappid");
        if(TextUtils.isEmpty(wxAppId)){
            wxApi.registerApp(WXPayEntryActivity.APP_ID);
        }else {
            wxApi.registerApp(wxAppId);
        }

        // The handler is a single slot on WXPayEntryActivity. Setting it here replaces any earlier
        // dialog's handler.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {

            }

            @Override
            public void onResp(BaseResp resp) {
                // Clearing it first means a later WeChat response cannot reach this dialog again.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.logInfo("payway  onPayFinish, errCode = " + resp.errCode);
                // 0 is treated as success, -1 as failure and -2 as cancel; any other code leaves
                // the dialog open without calling back.
                switch (resp.errCode) {
                    case 0:
                        BroadcastManager.getInstance(context4).send("update_money");
                        callback.paySuccess();
                        dismiss();
                        break;
                    case -1:
                        callback.payFail("支付失败");
                        dismiss();
                        break;
                    case -2:
                        callback.payFail("取消支付");
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });


        // Builds and sends the request off the main thread. An exception is logged, reported to the
        // callback as a failed payment, and closes the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq req = new PayReq();
                    req.appId = TextUtils.isEmpty(wxAppId) ? WXPayEntryActivity.APP_ID : wxAppId;
                    req.nonceStr = resultBean.getNonce_str();

                    // A fixed package value goes into the request, whichever order it is for.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = resultBean.getMch_id();
                    req.prepayId = resultBean.getPrepay_id();
                    req.timeStamp = resultBean.getTimestamp();
                    req.sign = resultBean.getSign();

                    wxApi.sendReq(req);
                } catch (Exception e) {
                    LogUtil.logInfo("payway   pay exception："+e.getMessage());
                    // Posted to the main looper so the callback and dismiss run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.payFail("支付失败");
                            dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Set this before a payment can finish, because the result paths call it without a null check.
     */
    public void setPayCallback(PayCallback callback){
        this.callback = callback;
    }

    public interface PayCallback{
        void paySuccess();
        void payFail(String desc);
    }
}
