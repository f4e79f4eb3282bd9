/*
 * Builds the "mine" profile tab. The fragment switches between two sets of panels based on the
 * cached sex value, fills them from PrefHelper and UserInfo2, and routes each tap to another
 * screen, a signed web page or a presenter call. Data flows one way: a pull-to-refresh calls
 * presenter.loadUserInfo, and the reply comes back through showUserInfo. That path, like onResume
 * and initView, re-reads cached values through refreshUserInfo rather than reading the response.
 * Toggle taps send a flipped status to ProfilePresenter2, and the results return through
 * showTxtStatus and showVoiceVideoUpdated. A broadcast keyed "customer_service", and every resume,
 * re-query RongIM for the service chat's unread count; the receiver is unregistered in onDestroy,
 * and the embedded WebView is detached and destroyed in onViewDestroyed.
 */
package com.lorrizo.chat.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.pay.ExchangeActivity;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;
import com.lorrizo.chat.ui.mine.pay.RecordActivity;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.ui.mine.setting.SettingActivity;
import com.lorrizo.chat.ui.person.DynamicActivity;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.ui.person.MyPhotoActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.ui.person.presenter.ProfilePresenter2;
import com.lorrizo.chat.ui.person.view.ProfileEditView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.wdiget.AutofitTextView.AutofitTextView;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.DinProBoldTextView;
import com.lorrizo.chat.wdiget.DragPointView;
import com.lorrizo.chat.wdiget.RoundWebView;
import com.lorrizo.chat.wdiget.VerticalSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Serves as its own click listener for every tappable view and as the ProfileEditView the
 * presenter reports back to. All view fields are filled by bindViews during createView.
 */
public class MineFragment extends BaseFragment<ProfilePresenter2> implements View.OnClickListener, ProfileEditView {
    private TextView tvSetting;

    /**
     * Pull-to-refresh container around scrollView. Its spinner is started in the refresh listener
     * and stopped at the end of refreshUserInfo.
     */
    private VerticalSwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;


    private LinearLayout mineInfoLayout;
    private CircleImageView headerImage;
    private AutofitTextView nicknameText;
    private LinearLayout vipInfoLayout;
    private ImageView authIcon;
    private ImageView blueVipIcon;
    private ImageView goldVipIcon;
    private ImageView violetVipIcon;
    private TextView idText;
    private LinearLayout editInfoLayout;
    private TextView editTipsText;
    private TextView anchorButton;

    //女生信息/功能(收益/提现/兑换)
    private LinearLayout girlMoneyLayout;
    private DinProBoldTextView girlMoneyText; //收金额
    private TextView exchangeText; //兑换提现
    //男生信息/功能(充值)
    private LinearLayout boyMoneyLayout;
    private DinProBoldTextView boyMoneyText; //余额
    private TextView rechargeText; //充值


    //女生菜单
    private LinearLayout girlMenuLayout;
    private TextView girlBillText; //账单
    private TextView girlGiftText; //礼物
    private TextView girlVisitorText; //访客
    private TextView girlInvitationText; //邀请

    //男生菜单
    private LinearLayout boyMenuLayout;
    private TextView boyRechargeText; //充值
    private TextView boyVipText; //VIP会员
    private TextView boyVisitorText; //访客
    private TextView boyInvitationText; //邀请
    private TextView boyTaskText; //每日任务

    /**
     * Loaded with a signed page in initView, then detached, destroyed and set to null in
     * onViewDestroyed.
     */
    private RoundWebView webView;


    //控件
    private LinearLayout girlAuthLayout;
    private View girlAuthLine;

    private LinearLayout girlStrategyLayout;
    private View girlStrategyLine;

    private LinearLayout girlRechargeLayout;
    private TextView girlBalanceText; //余额(xx.xx聊币)
    private View girlRechargeLine;

    private LinearLayout girlVipLayout;
    private View girlVipLine;

    private LinearLayout myImgGirlLayout; //我的相册
    private View myImgGirlLine;
    private LinearLayout myDynamicGirlLayout; //我的动态

    private LinearLayout boyBillLayout; //账单
    private View boyBillLine;
    private LinearLayout boyImgLayout; //我的照片
    private View boyImgLine;
    private LinearLayout boyDynamicLayout; //我的动态
    private View boyDynamicLine;

    /**
     * Tapping this row opens PostageActivity with type "video", but only after checkAnchorStatus
     * accepts the user.
     */
    private LinearLayout girlVideoLayout; //视频资费
    private TextView videoPostageText; //聊币/分钟
    /**
     * Shows my_icon_on when the cached Vistatus is "0" and my_icon_off otherwise; tapping it asks
     * the presenter to flip that status.
     */
    private ImageView videoToggleIcon;
    private View girlVideoLine;
    private LinearLayout girlVoiceLayout; //语音资费
    private TextView voicePostageText; //聊币/分钟
    /**
     * Same mapping as the video toggle, driven by the cached Vostatus value.
     */
    private ImageView voiceToggleIcon;
    private View girlVoiceLine;
    private LinearLayout girlMsgLayout; //消息资费
    private TextView msgPostageText; //元/条
    /**
     * A Txtstatus of "0" shows my_icon_open with the per-message price; any other value shows
     * my_icon_close with "免费".
     */
    private ImageView msgToggleIcon;
    private View girlMsgLine;

    private LinearLayout boyStrategyLayout;
    private View boyStrategyLine;
    private LinearLayout feedbackLayout; //建议反馈

    /**
     * Badge for unread messages in the customer service conversation. refreshUnreadCount shows it
     * with the count, or with "..." from 100 up, and hides it at zero.
     */
    private DragPointView servicePointView;




    /**
     * Parsed from UserInfo2's money string on each refreshUserInfo. The recharge taps pass this
     * value on as the "money" extra, so it holds whatever the most recent refresh read.
     */
    private float balance; //账户余额
    /**
     * Read once in createView, and refreshUserInfo compares it with "1" to decide whether to fill
     * the girl-only rows. A changed sex is therefore not picked up until the view is created
     * again.
     */
    private String userSex;

    @Override
    protected ProfilePresenter2 createPresenter() {
        return new ProfilePresenter2();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        bindViews(view);

        //设置我的页面
        userSex = UserInfo2.getInstance().getSex();
        // The gender layout is applied once, before any values are filled in. Later refreshes only
        // change the auth rows, the badges and the views hidden by kucool.
        updateLayoutForGender(userSex);

        //注册接收广播,广播通知有新的未读消息
        BroadcastManager.getInstance(getContext())
                .register("customer_service", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Refreshes only when the badge view has been bound. The same
                        // "customer_service" key is used to unregister in onDestroy, so the two
                        // names must match.
                        if (servicePointView != null)
                            refreshUnreadCount();
                    }
                });
        // Sets the badge once at creation; onResume and the broadcast refresh it again later.
        refreshUnreadCount();

        return view;
    }

    /**
     * 查找控件并设置点击与下拉刷新监听
     */
    private void bindViews(View view) {
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mineInfoLayout = (LinearLayout) view.findViewById(R.id.ll_mine_info);
        headerImage = (CircleImageView) view.findViewById(R.id.iv_header);
        nicknameText = (AutofitTextView) view.findViewById(R.id.tv_nickname);
        vipInfoLayout = (LinearLayout) view.findViewById(R.id.ll_vip_info);
        authIcon = (ImageView) view.findViewById(R.id.iv_auth);
        blueVipIcon = (ImageView) view.findViewById(R.id.iv_vip_blue);
        goldVipIcon = (ImageView) view.findViewById(R.id.iv_vip_gold);
        violetVipIcon = (ImageView) view.findViewById(R.id.iv_vip_violet);
        idText = (TextView) view.findViewById(R.id.tv_id);
        editInfoLayout = (LinearLayout) view.findViewById(R.id.ll_edit_info);
        editTipsText = (TextView) view.findViewById(R.id.tv_edit_tips);
        anchorButton = (TextView) view.findViewById(R.id.tv_anchor);
        girlMoneyLayout = (LinearLayout) view.findViewById(R.id.ll_girl_money_info);
        girlMoneyText = (DinProBoldTextView) view.findViewById(R.id.tv_girl_money);
        exchangeText = (TextView) view.findViewById(R.id.tv_exchange);
        boyMoneyLayout = (LinearLayout) view.findViewById(R.id.ll_boy_money_info);
        boyMoneyText = (DinProBoldTextView) view.findViewById(R.id.tv_boy_money);
        rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
        girlMenuLayout = (LinearLayout) view.findViewById(R.id.ll_girl_menu);
        girlBillText = (TextView) view.findViewById(R.id.tv_girl_bill);
        girlGiftText = (TextView) view.findViewById(R.id.tv_girl_gift);
        girlVisitorText = (TextView) view.findViewById(R.id.tv_girl_visitor);
        girlInvitationText = (TextView) view.findViewById(R.id.tv_girl_invitation);
        boyMenuLayout = (LinearLayout) view.findViewById(R.id.ll_boy_menu);
        boyRechargeText = (TextView) view.findViewById(R.id.tv_boy_recharge);
        boyVipText = (TextView) view.findViewById(R.id.tv_boy_vip);
        boyVisitorText = (TextView) view.findViewById(R.id.tv_boy_visitor);
        boyInvitationText = (TextView) view.findViewById(R.id.tv_boy_invitation);
        boyTaskText = (TextView) view.findViewById(R.id.tv_boy_task);
        webView = (RoundWebView) view.findViewById(R.id.webview);
        girlAuthLayout = (LinearLayout) view.findViewById(R.id.ll_girl_auth);
        girlAuthLine = view.findViewById(R.id.girl_auth_line);
        girlStrategyLayout = (LinearLayout) view.findViewById(R.id.ll_girl_strategy);
        girlStrategyLine = view.findViewById(R.id.girl_strategy_line);
        girlRechargeLayout = (LinearLayout) view.findViewById(R.id.ll_girl_recharge);
        girlBalanceText = (TextView) view.findViewById(R.id.tv_girl_money2);
        girlRechargeLine = view.findViewById(R.id.girl_recharge_line);
        girlVipLayout = (LinearLayout) view.findViewById(R.id.ll_girl_vip);
        girlVipLine = view.findViewById(R.id.girl_vip_line);
        myImgGirlLayout = (LinearLayout) view.findViewById(R.id.ll_my_img_girl);
        myImgGirlLine = view.findViewById(R.id.my_img_girl_line);
        myDynamicGirlLayout = (LinearLayout) view.findViewById(R.id.ll_my_dynamic_girl);
        boyBillLayout = (LinearLayout) view.findViewById(R.id.ll_boy_bill);
        boyBillLine = view.findViewById(R.id.boy_bill_line);
        boyImgLayout = (LinearLayout) view.findViewById(R.id.ll_boy_img);
        boyImgLine = view.findViewById(R.id.boy_img_line);
        boyDynamicLayout = (LinearLayout) view.findViewById(R.id.ll_boy_dynamic);
        boyDynamicLine = view.findViewById(R.id.boy_dynamic_line);
        girlVideoLayout = (LinearLayout) view.findViewById(R.id.ll_girl_video);
        videoPostageText = (TextView) view.findViewById(R.id.tv_video_postage);
        videoToggleIcon = (ImageView) view.findViewById(R.id.iv_video_toggle);
        girlVideoLine = view.findViewById(R.id.girl_video_line);
        girlVoiceLayout = (LinearLayout) view.findViewById(R.id.ll_girl_voice);
        voicePostageText = (TextView) view.findViewById(R.id.tv_voice_postage);
        voiceToggleIcon = (ImageView) view.findViewById(R.id.iv_voice_toggle);
        girlVoiceLine = view.findViewById(R.id.girl_voice_line);
        girlMsgLayout = (LinearLayout) view.findViewById(R.id.ll_girl_msg);
        msgPostageText = (TextView) view.findViewById(R.id.tv_msg_postage);
        msgToggleIcon = (ImageView) view.findViewById(R.id.iv_msg_toggle);
        girlMsgLine = view.findViewById(R.id.girl_msg_line);
        boyStrategyLayout = (LinearLayout) view.findViewById(R.id.ll_boy_strategy);
        boyStrategyLine = view.findViewById(R.id.boy_strategy_line);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        servicePointView = (DragPointView) view.findViewById(R.id.point_service);
        // Each view wired here reaches onClick, which dispatches on view id, so a view added here
        // needs a matching case there or its taps do nothing. For the message row only
        // msgToggleIcon is wired, not girlMsgLayout.
        headerImage.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        editInfoLayout.setOnClickListener(this);
        anchorButton.setOnClickListener(this);
        exchangeText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        girlBillText.setOnClickListener(this);
        girlGiftText.setOnClickListener(this);
        girlVisitorText.setOnClickListener(this);
        girlInvitationText.setOnClickListener(this);
        boyRechargeText.setOnClickListener(this);
        boyVipText.setOnClickListener(this);
        boyVisitorText.setOnClickListener(this);
        boyInvitationText.setOnClickListener(this);
        boyTaskText.setOnClickListener(this);
        girlAuthLayout.setOnClickListener(this);
        girlRechargeLayout.setOnClickListener(this);
        girlVipLayout.setOnClickListener(this);
        myImgGirlLayout.setOnClickListener(this);
        myDynamicGirlLayout.setOnClickListener(this);
        boyBillLayout.setOnClickListener(this);
        boyImgLayout.setOnClickListener(this);
        boyDynamicLayout.setOnClickListener(this);
        girlVoiceLayout.setOnClickListener(this);
        voiceToggleIcon.setOnClickListener(this);
        girlVideoLayout.setOnClickListener(this);
        videoToggleIcon.setOnClickListener(this);
        msgToggleIcon.setOnClickListener(this);
        girlStrategyLayout.setOnClickListener(this);
        boyStrategyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        refreshLayout.setScrollUpChild(scrollView);
        //下拉刷新重新获取用户信息
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at the end of refreshUserInfo, which showUserInfo
                // calls once the presenter delivers the user info. The id sent is the cached
                // "userid" preference.
                refreshLayout.setRefreshing(true);
                presenter.loadUserInfo(PrefHelper.getString("userid"));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in createView under the same key, before the base class
        // tears the fragment down.
        BroadcastManager.getInstance(getContext()).unregister("customer_service");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads cached values and the unread count on every return to this tab, so values saved
        // to preferences while away are shown.
        refreshUserInfo();
        refreshUnreadCount();
    }

    /**
     * 设置我的页面
     */
    private void updateLayoutForGender(String sex) {
        // Any sex value other than "1" gets the boy layout, and "1" gets the girl layout. The two
        // branches mirror each other row by row, so a row added to one branch usually needs the
        // opposite setting in the other.
        if (!sex.equals("1")) {
            mineInfoLayout.setBackgroundResource(R.drawable.mine_boy_info_bg);  //主页背景模板
            // refreshUserInfo later sets authIcon from Isauth for both sexes, which overrides this
            // hide.
            authIcon.setVisibility(View.GONE);

            girlMoneyLayout.setVisibility(View.GONE);
            boyMoneyLayout.setVisibility(View.VISIBLE);
            girlMenuLayout.setVisibility(View.GONE);
            boyMenuLayout.setVisibility(View.VISIBLE);

            girlAuthLayout.setVisibility(View.GONE);
            girlAuthLine.setVisibility(View.GONE);
            girlStrategyLine.setVisibility(View.GONE);
            girlRechargeLayout.setVisibility(View.GONE);
            girlRechargeLine.setVisibility(View.GONE);
            girlVipLayout.setVisibility(View.GONE);
            girlVipLine.setVisibility(View.GONE);
            myImgGirlLayout.setVisibility(View.GONE);
            myImgGirlLine.setVisibility(View.GONE);
            myDynamicGirlLayout.setVisibility(View.GONE);

            boyBillLayout.setVisibility(View.VISIBLE);
            boyBillLine.setVisibility(View.VISIBLE);
            boyImgLayout.setVisibility(View.VISIBLE);
            boyImgLine.setVisibility(View.VISIBLE);
            boyDynamicLayout.setVisibility(View.VISIBLE);
            boyDynamicLine.setVisibility(View.VISIBLE);

            girlVideoLayout.setVisibility(View.GONE);
            girlVideoLine.setVisibility(View.GONE);
            girlVoiceLayout.setVisibility(View.GONE);
            girlVoiceLine.setVisibility(View.GONE);
            girlMsgLayout.setVisibility(View.GONE);
            girlMsgLine.setVisibility(View.GONE);

            boyStrategyLayout.setVisibility(View.VISIBLE);
            boyStrategyLine.setVisibility(View.VISIBLE);
        } else {
            mineInfoLayout.setBackgroundResource(R.drawable.mine_girl_info_bg);  //主页背景模板

            girlMoneyLayout.setVisibility(View.VISIBLE);
            boyMoneyLayout.setVisibility(View.GONE);
            girlMenuLayout.setVisibility(View.VISIBLE);
            boyMenuLayout.setVisibility(View.GONE);

            girlAuthLayout.setVisibility(View.VISIBLE);
            girlAuthLine.setVisibility(View.VISIBLE);
            // girlStrategyLine is hidden in both branches. girlStrategyLayout keeps whatever
            // visibility the layout file gives it, except that kucool "1" hides it in
            // refreshUserInfo.
            girlStrategyLine.setVisibility(View.GONE);
            girlRechargeLayout.setVisibility(View.VISIBLE);
            girlRechargeLine.setVisibility(View.VISIBLE);
            girlVipLayout.setVisibility(View.VISIBLE);
            girlVipLine.setVisibility(View.VISIBLE);
            myImgGirlLayout.setVisibility(View.VISIBLE);
            myImgGirlLine.setVisibility(View.VISIBLE);
            myDynamicGirlLayout.setVisibility(View.VISIBLE);

            boyBillLayout.setVisibility(View.GONE);
            boyBillLine.setVisibility(View.GONE);
            boyImgLayout.setVisibility(View.GONE);
            boyImgLine.setVisibility(View.GONE);
            boyDynamicLayout.setVisibility(View.GONE);
            boyDynamicLine.setVisibility(View.VISIBLE);

            girlVideoLayout.setVisibility(View.VISIBLE);
            girlVideoLine.setVisibility(View.VISIBLE);
            girlVoiceLayout.setVisibility(View.VISIBLE);
            girlVoiceLine.setVisibility(View.VISIBLE);
            girlMsgLayout.setVisibility(View.VISIBLE);
            girlMsgLine.setVisibility(View.VISIBLE);

            boyStrategyLayout.setVisibility(View.GONE);
            boyStrategyLine.setVisibility(View.GONE);

            //主播标识
            String anchorStatus = PrefHelper.getString("anchor");
            // Per the case comments, "0" means not applied, "1" approved and "2" under review. Any
            // other value leaves the button text and background as the layout defines them, though
            // the button is still made visible below.
            switch (anchorStatus) {
                case "0": //0:没有申请
                    anchorButton.setText("主播申请");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_common);
                    break;
                case "1": //1:已经申请
                    anchorButton.setText("主播用户");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_common);
                    break;
                case "2": //2:申请中
                    anchorButton.setText("主播审核中");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_gray);
                    break;
            }
            anchorButton.setVisibility(View.VISIBLE); //主播申请按钮
        }
    }

    /**
     * Fills every data-bound view from PrefHelper and UserInfo2 and ends the pull-to-refresh
     * spinner. It runs from initView, onResume and showUserInfo, so it must stay cheap and give
     * the same result when repeated. The money texts for both layouts are filled regardless of
     * sex, while the auth row, rates, toggles and anchor label are filled only for sex "1".
     */
    private void refreshUserInfo() {
        ImageLoader.getInstance().displayImage(PrefHelper.getString("login_aevter"), headerImage, MyApplication.getAvatarDisplayOptions());
        nicknameText.setText(PrefHelper.getString("login_nickname"));
        //余额
        balance = Float.parseFloat(UserInfo2.getInstance().getMoney());
        //收益
        float income = 0;
        // Income falls back to 0 when the "incom" preference does not parse as a float: "12.5"
        // gives 12.5, while "abc" gives 0.
        try {
            income = Float.parseFloat(PrefHelper.getString("incom"));
        } catch (NumberFormatException e) {
            income = 0;
        }
        // Two decimals in the default locale: 12.5 shows as "12.50" and 0 as "0.00". The balance
        // below is shown the same way, with 聊币 appended only for the girl row.
        girlMoneyText.setText(String.format("%.2f", income));
        //account balance
        girlBalanceText.setText(String.format("%.2f", balance) + "聊币");
        boyMoneyText.setText(String.format("%.2f", balance));
        // Girl-only section. It hides the real-person auth row once Isauth is "1" and shows it
        // otherwise, and because this is re-checked on every refresh the row follows later changes
        // to that value.
        if (userSex.equals("1")) {
            if (PrefHelper.getString("Isauth").equals("1")) {  //真人认证，必须女生才有
                girlAuthLayout.setVisibility(View.GONE);
                girlAuthLine.setVisibility(View.GONE);
            } else {
                girlAuthLayout.setVisibility(View.VISIBLE);
                girlAuthLine.setVisibility(View.VISIBLE);
            }

            //收费标准
            voicePostageText.setText(PrefHelper.getString("Vorates") + "聊币/分钟");
            videoPostageText.setText(PrefHelper.getString("Virates") + "聊币/分钟");

            //语音视频接通
            if (PrefHelper.getString("Vostatus").equals("0"))
                voiceToggleIcon.setImageResource(R.drawable.my_icon_on);
            else
                voiceToggleIcon.setImageResource(R.drawable.my_icon_off);
            // As with Vostatus just above, a status of "0" shows the on icon and any other value
            // the off icon. showVoiceVideoUpdated applies the same mapping when the presenter
            // reports a change.
            if (PrefHelper.getString("Vistatus").equals("0"))
                videoToggleIcon.setImageResource(R.drawable.my_icon_on);
            else
                videoToggleIcon.setImageResource(R.drawable.my_icon_off);
            // "0" pairs the open icon with the 0.1元/条 price text, and anything else pairs the
            // close icon with "免费". showTxtStatus uses the same mapping.
            if (PrefHelper.getString("Txtstatus").equals("0")) {
                msgToggleIcon.setImageResource(R.drawable.my_icon_open);
                msgPostageText.setText("0.1元/条");
            } else {
                msgToggleIcon.setImageResource(R.drawable.my_icon_close);
                msgPostageText.setText("免费");
            }

            // Repeats the anchor label mapping from updateLayoutForGender so the label follows
            // status changes on every refresh; the two switches must be kept in step.
            String anchorStatus = PrefHelper.getString("anchor");
            switch (anchorStatus) {
                case "0": //0:没有申请
                    anchorButton.setText("主播申请");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_common);
                    break;
                case "1": //1:已经申请
                    anchorButton.setText("主播用户");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_common);
                    break;
                case "2": //2:申请中
                    anchorButton.setText("主播审核中");
                    anchorButton.setBackgroundResource(R.drawable.btn_anchor_gray);
                    break;
            }
        }
        // The two-argument getString supplies "" as the fallback, so a userid of "1001" shows
        // "ID:1001".
        idText.setText("ID:" + PrefHelper.getString("userid", ""));
        //VIP
        if (PrefHelper.getBoolean("vip_blue", false)) {
            blueVipIcon.setVisibility(View.VISIBLE);
        } else {
            blueVipIcon.setVisibility(View.GONE);
        }
        if (PrefHelper.getBoolean("vip_violet", false)) {
            violetVipIcon.setVisibility(View.VISIBLE);
        } else {
            violetVipIcon.setVisibility(View.GONE);
        }
        if (PrefHelper.getBoolean("vip_gold", false)) {
            goldVipIcon.setVisibility(View.VISIBLE);
        } else {
            goldVipIcon.setVisibility(View.GONE);
        }


        // authIcon follows Isauth for both sexes, overriding the GONE set for the boy layout in
        // updateLayoutForGender.
        if (PrefHelper.getString("Isauth").equals("1")) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        //kucool为1时隐藏
        if (PrefHelper.getString("kucool").equals("1")) {
            // When kucool is "1", the money, recharge, VIP, rate, anchor, strategy and web views
            // listed here are hidden. This runs after updateLayoutForGender and on every refresh,
            // so it wins over the gender layout, and nothing in this method shows these views
            // again.
            boyRechargeText.setVisibility(View.GONE);
            boyVipText.setVisibility(View.GONE);
            rechargeText.setVisibility(View.GONE);
            voicePostageText.setVisibility(View.GONE);
            girlVideoLine.setVisibility(View.GONE);

            girlStrategyLayout.setVisibility(View.GONE);

            girlMoneyLayout.setVisibility(View.GONE);
            boyMoneyLayout.setVisibility(View.GONE);
            girlRechargeLayout.setVisibility(View.GONE);

            girlVipLayout.setVisibility(View.GONE);
            videoPostageText.setVisibility(View.GONE);

            girlVideoLayout.setVisibility(View.GONE);
            girlVoiceLayout.setVisibility(View.GONE);
            girlVoiceLine.setVisibility(View.GONE);
            anchorButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            girlMsgLayout.setVisibility(View.GONE);
            boyStrategyLayout.setVisibility(View.GONE);
        }

        // Ends the pull-to-refresh spinner; calling it when no refresh is running leaves the
        // layout unchanged.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void initView() {
        // Prepares the embedded web panel, then fills the profile views. The page URL carries the
        // Token preference and a sid signed with that token.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The signed payload joins user id, http id, the literal Android, the device udid, the app
        // version and the channel with "#". For example, user 1001, http id H, udid U, version V
        // and channel C give "1001#H#Android#U#V#C", signed with Token as the key. The same recipe
        // is repeated in onClick for the invitation and strategy pages.
        String sid = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getHttpId() + "#Android#" + AppUtils.getUdid(getContext()) + "#" + MyApplication.version + "#" + MyApplication.channel, PrefHelper.getString("Token"));
        // The host preference wins over RetrofitClient.baseUrl. "wode/" is appended with no
        // separator, so a host value ending in "/" is assumed.
        String url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "wode/" + "?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
        //日志中不输出token
        LogUtil.log("url:" + url.split("\\?")[0]);
        webView.loadUrl(url);
        // This client replaces the plain WebViewClient set above, and its callbacks apply to the
        // page load just started.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The request-based onReceivedError is delivered only on API 23 and later. When it
                // fires, the panel loads about:blank instead of keeping the error page.
                view.loadUrl("about:blank");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page attempts is handed to UrlRouter with an empty third
                // argument. Returning true stops the WebView from loading the URL itself.
                UrlRouter.open(getActivity(), url, "");
                return true;
            }
        });

        refreshUserInfo();
    }

    @Override
    public void onViewDestroyed() {
        // Detaches the WebView from its parent before destroy(), because destroy is meant for a
        // view that is no longer attached. The field is then nulled so the destroyed instance is
        // not touched again.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading is stopped and JavaScript turned off before the history and content are
            // cleared and the view destroyed.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void showUserInfo(UserInfoResponse response) {
        // The response argument is not read. The refresh relies on cached preference and UserInfo2
        // values, and it also ends the pull-to-refresh spinner.
        refreshUserInfo();
    }

    @Override
    public void showTxtStatus(String status) {
        // An empty status leaves both views unchanged. Unlike showVoiceVideoUpdated, nothing is
        // written to PrefHelper here.
        if (!StringUtils.isEmpty( status)) {
            if (status.equals("0")) {
                msgToggleIcon.setImageResource(R.drawable.my_icon_open);
                msgPostageText.setText("0.1元/条");
            } else {
                msgToggleIcon.setImageResource(R.drawable.my_icon_close);
                msgPostageText.setText("免费");
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // Appending "" turns a null message into the text "null" rather than passing null on.
        ToastUtils.show( getContext(), msg + "");
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Several ids share one case when the boy and girl layouts offer
        // the same action.
        switch (view.getId()) {
            case R.id.iv_header: //个人主页
                PersonActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.tv_setting: //设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.ll_edit_info:
                //编辑资料
                startActivity(new Intent(getContext(), EditInfoActivity.class));
                break;
            case R.id.tv_anchor: //主播
                // Only status "0" opens the application screen, and "2" shows a review toast; "1"
                // and any other value do nothing.
                if (PrefHelper.getString("anchor").equals("0")) //未申请状态
                    startActivity(new Intent(getContext(), AnchorActivity.class));
                else if (PrefHelper.getString("anchor").equals("2"))
                    ToastUtils.show( getContext(), "正在审核中哟");
                break;
            case R.id.tv_exchange: //提现兑换
                // Income is parsed from "incom" again, with the same 0 fallback as
                // refreshUserInfo, and passed as a float "money" extra.
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                float income = 0;
                try {
                    income = Float.parseFloat(PrefHelper.getString("incom"));
                } catch (NumberFormatException e) {
                    income = 0;
                }
                intent.putExtra("money", income);
                startActivity(intent);
                break;
            case R.id.tv_recharge: //充值
            case R.id.ll_girl_recharge:
            case R.id.tv_boy_recharge:
                // All three recharge entries pass the balance parsed at the last refreshUserInfo,
                // as a float "money" extra.
                Intent i = new Intent(getContext(), RechargeActivity.class);
                i.putExtra("money", balance);
                startActivity(i);
                break;
            case R.id.tv_girl_bill: //账单
            case R.id.ll_boy_bill:
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;
            case R.id.tv_girl_gift: //礼物
                startActivity(new Intent(getContext(), MyGiftActivity.class));
                break;
            case R.id.tv_girl_visitor: //访客
            case R.id.tv_boy_visitor:
                startActivity(new Intent(getContext(), VisitorActivity.class));
                break;
            case R.id.tv_girl_invitation: //邀请
                // Builds the yaoqing/ page URL with the same signed sid as initView. The girl
                // entry titles it 推广赚钱, while the boy entry below loads the same path titled 邀请有奖.
                String sid = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getHttpId() + "#Android#" + AppUtils.getUdid(getActivity()) + "#" + MyApplication.version + "#" + MyApplication.channel, PrefHelper.getString("Token"));
                String url_ = PrefHelper.getString("host", RetrofitClient.baseUrl) + "yaoqing/" + "?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
                WebActivity.start(getContext(), url_, "推广赚钱");
                break;
            case R.id.tv_boy_vip: //VIP
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            case R.id.tv_boy_invitation: //邀请
                String sid2 = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getHttpId() + "#Android#" + AppUtils.getUdid(getActivity()) + "#" + MyApplication.version + "#" + MyApplication.channel, PrefHelper.getString("Token"));
                String url_2 = PrefHelper.getString("host", RetrofitClient.baseUrl) + "yaoqing/" + "?token=" + PrefHelper.getString("Token") + "&sid=" + sid2;
                WebActivity.start(getContext(), url_2, "邀请有奖");
                break;
            case R.id.tv_boy_task: //每日任务
                startActivity(new Intent(getContext(), TaskActivity.class));
                break;
            case R.id.ll_girl_auth:
                // Users with Isauth "1" get a toast instead of the auth screen; refreshUserInfo
                // also hides this row for them.
                if (PrefHelper.getString("Isauth").equals("1")) {
                    ToastUtils.show( getContext(), "你已经认证过了哦");
                } else
                    startActivity(new Intent(getContext(), RealAuthActivity.class));
                break;
            case R.id.ll_girl_strategy: //APP攻略
                // Opens the signed shenqing/ page titled 申请赚钱.
                String sid1 = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getHttpId() + "#Android#" + AppUtils.getUdid(getActivity()) + "#" + MyApplication.version + "#" + MyApplication.channel, PrefHelper.getString("Token"));
                String url1 = PrefHelper.getString("host", RetrofitClient.baseUrl) + "shenqing/" + "?token=" + PrefHelper.getString("Token") + "&sid=" + sid1;
                WebActivity.start(getContext(), url1, "申请赚钱");
                break;
            case R.id.ll_boy_strategy: //撩妹攻略
                // Opens the signed liaomei/ page, built with the same sid recipe as the other web
                // entries.
                String sid2_ = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getHttpId() + "#Android#" + AppUtils.getUdid(getActivity()) + "#" + MyApplication.version + "#" + MyApplication.channel, PrefHelper.getString("Token"));
                String url2 = PrefHelper.getString("host", RetrofitClient.baseUrl) + "liaomei/" + "?token=" + PrefHelper.getString("Token") + "&sid=" + sid2_;
                WebActivity.start(getContext(), url2, "撩妹攻略");
                break;
            case R.id.ll_feedback: //建议与反馈
                // Opens the customer service chat with target id "heihei2". It then clears unread
                // status for that id under both the PRIVATE and CUSTOMER_SERVICE types;
                // refreshUnreadCount counts the PRIVATE type. Only the CUSTOMER_SERVICE callback
                // hides the badge, and only when it reports true; errors are ignored.
                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                //把某个会话的消息全部设置为已读：
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "heihei2", null);
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean)
                            servicePointView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case R.id.ll_girl_vip:
                //VIP会员
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            case R.id.ll_my_img_girl: //我的相册
            case R.id.ll_boy_img:
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.ll_my_dynamic_girl:  //我的动态
            case R.id.ll_boy_dynamic:
                DynamicActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.ll_girl_video:  //视频资费
                // The rate screens open only for users checkAnchorStatus accepts. A rejected tap
                // returns early after that method has shown its toast.
                if (!checkAnchorStatus()) {
                    return;
                }
                Intent intent2 = new Intent(getContext(), PostageActivity.class);
                intent2.putExtra("type", "video");
                startActivity(intent2);
                break;
            case R.id.ll_girl_voice: //语音资费
                if (!checkAnchorStatus()) {
                    return;
                }
                Intent intent3 = new Intent(getContext(), PostageActivity.class);
                intent3.putExtra("type", "voice");
                startActivity(intent3);
                break;
            case R.id.iv_msg_toggle:  //消息开关
                if (!checkAnchorStatus()) {
                    return;
                }
                // Flips the cached status, so "0" sends "1" and any other value sends "0". The
                // icon changes only when the presenter reports back through showTxtStatus.
                String txtStatus = PrefHelper.getString("Txtstatus").equals("0") ? "1" : "0";
                presenter.updateTxtStatus(txtStatus);
                break;
            case R.id.iv_voice_toggle:  //语音开关
                if (!checkAnchorStatus()) {
                    return;
                }
                String voiceStatus = PrefHelper.getString("Vostatus").equals("0") ? "1" : "0";
                // Only the first argument, the voice status, is set; the prices and the video
                // status are passed as null. showVoiceVideoUpdated stores the new value in
                // Vostatus, so the next tap flips from it.
                presenter.updateVoiceVideoInfo(voiceStatus, null, null, null);
                break;
            case R.id.iv_video_toggle: //视频开关
                if (!checkAnchorStatus()) {
                    return;
                }
                String videoStatus = PrefHelper.getString("Vistatus").equals("0") ? "1" : "0";
                // Only the third argument, the video status, is set. The value saved to Vistatus
                // by showVoiceVideoUpdated becomes the basis for the next flip.
                presenter.updateVoiceVideoInfo(null, null, videoStatus, null);
                break;
        }
    }

    /**
     * 检查主播状态
     *
     * @return 主播 true
     */
    private boolean checkAnchorStatus() {
        // Returns true for any anchor status other than "0" and "2". "0" shows a toast and opens
        // the application screen; "2" shows only a toast.
        if (PrefHelper.getString("anchor").equals("0")) {
            ToastUtils.show(getContext(), "还没申请主播哦，无法开启");
            Intent intent2 = new Intent(getContext(), AnchorActivity.class);
            startActivity(intent2);
            return false;
        } else if (PrefHelper.getString("anchor").equals("2")) {
            ToastUtils.show(getContext(), "还没认证通过哦，无法开启");
            return false;
        }
        return true;
    }

    /**
     * 设置语音视频等状态值
     */
    @Override
    public void showVoiceVideoUpdated(String voiceStatus, String voicePrice, String videoStatus, String videoPrice) {
        // Each non-empty argument updates its view and is saved under the key refreshUserInfo
        // reads (Vostatus, Vorates, Vistatus, Virates), so later refreshes and the next toggle tap
        // see the new value. Empty arguments leave both the view and the stored value untouched.
        if (!StringUtils.isEmpty( voiceStatus)) {
            if (voiceStatus.equals("0"))
                voiceToggleIcon.setImageResource(R.drawable.my_icon_on);
            else
                voiceToggleIcon.setImageResource(R.drawable.my_icon_off);
            PrefHelper.putString("Vostatus", voiceStatus);
        }
        if (!StringUtils.isEmpty( voicePrice)) {
            voicePostageText.setText(voicePrice + "聊币/分钟"); //语音的价格
            PrefHelper.putString("Vorates", voicePrice);
        }


        if (!StringUtils.isEmpty( videoStatus)) {
            if (videoStatus.equals("0"))
                videoToggleIcon.setImageResource(R.drawable.my_icon_on);
            else
                videoToggleIcon.setImageResource(R.drawable.my_icon_off);
            PrefHelper.putString("Vistatus", videoStatus);
        }

        if (!StringUtils.isEmpty( videoPrice)) {
            videoPostageText.setText(videoPrice + "聊币/分钟"); //视频的价格
            PrefHelper.putString("Virates", videoPrice);
        }
    }

    /**
     * 使用融云SDK提供的方法获取当前用户的指定会话的未读消息数
     */
    private void refreshUnreadCount() {
        // Counts unread messages in the PRIVATE conversation with target "heihei2". An error is
        // ignored, leaving the badge as it was.
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "heihei2", new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // 1 to 99 shows the number itself, so 7 gives "7". 100 or more shows "...", so 150
                // gives "...". Zero hides the badge.
                if (integer > 0 && integer < 100) {
                    servicePointView.setVisibility(View.VISIBLE);
                    servicePointView.setText(integer + "");
                } else if (integer >= 100) {
                    servicePointView.setVisibility(View.VISIBLE);
                    servicePointView.setText("...");
                } else {
                    servicePointView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
