/*
 * Renders a recharge-invitation chat card and turns taps on its two buttons into Alipay or WeChat
 * payments. bindMessageContentViewHolder stores the item's Context and builds the shared WeChat
 * API object, then wires click listeners that ask the RechargePresenter for an order. The
 * showAliPay and showWechatPay callbacks take the presenter's reply and launch the SDK payment on
 * a background thread. Results reach the rest of the app only as BroadcastManager messages:
 * "update_money" on success, and "showtoast" with a text otherwise. Both callbacks read the
 * context and wxApi fields, so a message must have been bound before a payment reply arrives.
 */
package com.lorrizo.chat.message.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.alipay.PayResult;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.message.EarnMessage;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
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
import com.tencent.mm.opensdk.utils.Log;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * 充值邀请消息，提供支付宝和微信支付入口
 */
public class EarnMessageProvider extends
        BaseMessageItemProvider<EarnMessage> implements RechargeView {
    /**
     * Context of the most recently bound item, replaced on every bind. Both payment callbacks read
     * it, and Alipay casts it to Activity.
     */
    private Context context;

    /**
     * Created once per provider and attached with this provider as its view, so presenter results
     * arrive in this instance's show methods.
     */
    private RechargePresenter payPresenter;

    /**
     * Static, so one WeChat API object is shared by all instances. Each bind rebuilds it with the
     * stored or default app id, and showWechatPay uses it later.
     */
    private static IWXAPI wxApi;

    public EarnMessageProvider() {
        // The card layout draws its own frame, so the standard content bubble is turned off.
        mConfig.showContentBubble = false;
        payPresenter = new RechargePresenter();
        payPresenter.attachView(this);
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof EarnMessage;
    }


    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_earn_message, parent);

        return new ViewHolder(context, view);
    }

    @Override
    public void showAliPay(AliResponse response) {
        // Only the signed order string is taken from the response and handed unchanged to the SDK.
        final String sign = response.getSign();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask needs an Activity, so the bound context must be one. payV2 waits for the
                // user to finish on the payment page.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(sign, true);

                // Only the status code is used to choose the broadcast. Results are sent as
                // broadcasts from this worker thread instead of touching views.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为9000代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    BroadcastManager.getInstance(context).send("update_money");
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        BroadcastManager.getInstance(context).sendString("showtoast", "支付结果确认中");
                    } else {
                        // 其他值视为支付失败
                        BroadcastManager.getInstance(context).sendString("showtoast", "支付失败");
                    }
                }
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showWechatPay(WechatResponse response) {
        final WechatResponse.ResultBean result = response.getResult();
        // A stored app id overrides the built-in one. The same choice is made again for
        // request.appId below, so registration and request use the same id.
        String asString = PrefHelper.getString("wxappid");

        if (TextUtils.isEmpty(asString)) {
            wxApi.registerApp(WXPayEntryActivity.appId);
        } else {
            wxApi.registerApp(asString);
        }


        // The handler is held statically by the entry activity, so only one pending WeChat payment
        // is tracked at a time; a later call replaces it.
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Cleared first so this handler reacts to one response only and cannot report a
                // later payment.
                WXPayEntryActivity.setEventHandler(null);
                LogUtil.log("payway  onPayFinish, errCode = " + baseResp.errCode);
                // 0, -1 and -2 are the SDK's success, general-error and user-cancel codes. Any
                // other code sends no broadcast.
                switch (baseResp.errCode) {
                    case 0:
                        BroadcastManager.getInstance(context).send("update_money");
                        break;
                    case -2:
                        BroadcastManager.getInstance(context).sendString("showtoast", "取消支付");
                        break;
                    case -1:
                        BroadcastManager.getInstance(context).sendString("showtoast", "支付失败");
                        break;
                }
            }
        });


        // The request is built and sent on a new thread. Any exception is only logged, so the user
        // sees no message for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq request = new PayReq();
                    request.appId = TextUtils.isEmpty(asString) ? WXPayEntryActivity.appId : asString;
                    request.nonceStr = result.getNonce_str();
                    // Fixed package value that the WeChat app-payment request requires.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = result.getMch_id();
                    request.prepayId = result.getPrepay_id();
                    request.timeStamp = result.getTimestamp();
                    request.sign = result.getSign();
                    wxApi.sendReq(request);
                } catch (Exception e) {
                    LogUtil.log("payway   pay exception：" + e.getMessage());
                }

            }
        }).start();
    }

    /**
     * Errors, loading state and the recharge list have no display on this card.
     */
    @Override
    public void showError(String msgError) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRechargeList(RechargeListResponse response) {

    }

    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, final EarnMessage content, final UiMessage message, int
            i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Saved for the payment callbacks, which run after the click and have no holder of their
        // own.
        context = holder.getContext();


        String asString = PrefHelper.getString("wxappid");

        // The API object is rebuilt on every bind, including for messages that return early just
        // below.
        if (TextUtils.isEmpty(asString)) {
            wxApi = WXAPIFactory.createWXAPI(context, WXPayEntryActivity.appId);
        } else {
            wxApi = WXAPIFactory.createWXAPI(context, asString);
        }

        // Without a product id there is nothing to pay for, so the card's texts and click
        // listeners stay unbound.
        if (content.getPorid() == null) {
            return;
        }


        // The sender's copy hides the payment layout; only the receiver sees and can use it.
        if (Message.MessageDirection.SEND == message.getMessageDirection()) {
            holder.getView(R.id.ll_message_layout).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_message_layout).setVisibility(View.VISIBLE);
            String name;
            // The nickname uses the user info carried in the message content first, then the info
            // on the message, and is null if neither exists.
            if (message.getContent().getUserInfo() != null) {
                name = message.getContent().getUserInfo().getName();
            } else if (message.getUserInfo() != null) {
                name = message.getUserInfo().getName();
            } else {
                name = null;
            }
            holder.setText(R.id.tv_nickname, name);

            // Concatenation turns the value into text, so a money value of 30 shows as "¥30" and a
            // null shows as "null".
            holder.setText(R.id.tv_cash, "" + content.getCash());
            holder.setText(R.id.tv_price, "¥" + content.getMoney());
            // Escaped quotes (\") are turned back into plain quotes before HTML parsing.
            // Concatenating with "" keeps only the parsed text, so tags are removed and no styling
            // remains.
            holder.setText(R.id.tv_oldprice, "" + Html.fromHtml(content.getSubtitle().replace("\\\"", "\"")));

            String label = content.getLabel();
            // Both branches set visibility, so a recycled view does not keep an old label visible.
            if (!StringUtils.isEmpty(label)) {
                holder.getView(R.id.tv_fav).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_fav, label);
            } else {
                holder.getView(R.id.tv_fav).setVisibility(View.GONE);
            }

            //支付宝支付
            holder.setOnClickListener(R.id.rl_alipay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without Alipay installed a toast appears, but only the vivo channel stops
                    // there. Other channels still request the order.
                    if (!AppUtils.isAppInstalled(v.getContext(), "com.eg.android.AlipayGphone")) {
                        ToastUtils.show(v.getContext(), "您还没有安装支付宝");
                        if (MyApplication.channelName.equals("vivo")) {
                            return;
                        }
                    }
                    Log.e("aliPay", "aliPay***" + content.getPorid());
                    Log.e("aliPay", "aliPay***" + message.getTargetId().replace("heihei", ""));
                    Log.e("aliPay", "aliPay***" + content.getPorid());
                    // The target id has "heihei" removed before it is sent, along with the product
                    // id and the fixed "pay" and false arguments.
                    payPresenter.payAli(content.getPorid(), "pay", message.getTargetId().replace("heihei", ""), false);
                }
            });

            //微信支付
            holder.setOnClickListener(R.id.rl_wechat, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing WeChat app only triggers a toast; the order request is still sent.
                    if (!AppUtils.isAppInstalled(view.getContext(), "com.tencent.mm")) {
                        ToastUtils.show(view.getContext(), "您还没有安装微信");
                    }
                    payPresenter.payWechat(content.getPorid(), "pay", message.getTargetId().replace("heihei", ""), false);
                }
            });

        }

    }


    @Override
    public Spannable getSummarySpannable(Context context, EarnMessage content) {
        // Fixed preview text for this message type in conversation summaries.
        Spannable spannable = new SpannableString("[充值邀请]");
        return spannable;
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, EarnMessage data, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage>
            iViewProviderListener) {
        // Tapping the card itself does nothing; only the two payment buttons act.
        return false;
    }
}
