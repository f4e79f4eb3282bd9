/*
 * Builds the signed-in user's own profile page: a header with avatar, nickname, ID, gender and age
 * tag, VIP badges and verification mark, and a menu of shortcuts to other screens. createView
 * finds every view and routes each clickable item to onClick. initView then fills the header from
 * stored preferences and user info, and shows the girl or boy menu according to the user's sex.
 * onClick dispatches on view id to start the matching activity, open a customer-service chat, or
 * open the invitation page in a web view with a signed id. No presenter is used.
 */
package com.lorrizo.chat.ui.luck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.MyGiftActivity;
import com.lorrizo.chat.ui.mine.TaskActivity;
import com.lorrizo.chat.ui.mine.pay.RecordActivity;
import com.lorrizo.chat.ui.mine.setting.SettingActivity;
import com.lorrizo.chat.ui.person.DynamicActivity;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.ui.person.MyPhotoActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.AutofitTextView.AutofitTextView;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.DragPointView;
import com.lorrizo.chat.wdiget.VerticalSwipeRefreshLayout;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class LuckMeFragment extends BaseFragment implements View.OnClickListener {

    private VerticalSwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private RelativeLayout infoLayout;
    private CircleImageView avatarImage;
    private AutofitTextView nicknameText;
    private TextView idText;
    private TextView editText;
    private LinearLayout vipInfoLayout;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private TextView ageText;
    private ImageView authImage;
    private ImageView vipBlueImage;
    private ImageView vipGoldImage;
    private ImageView vipVioletImage;
    private LinearLayout girlMenu;
    private TextView girlBillText;
    private TextView girlGiftText;
    private TextView girlDynamicText;
    private TextView girlInvitationText;
    private LinearLayout boyMenu;
    private TextView boyDynamicText;
    private TextView boyTaskText;
    private TextView boyBillText;
    private TextView boyPhotoText;
    private LinearLayout girlAuthLayout;
    private LinearLayout girlPhotoLayout;
    private View girlAuthLine;
    private View girlLine;
    private LinearLayout feedbackLayout;
    private DragPointView servicePoint;
    private LinearLayout settingLayout;
    /**
     * Read in initView to choose which menu set is shown.
     */
    private String userSex;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luck_me, container, false);
        refreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        infoLayout = (RelativeLayout) view.findViewById(R.id.ll_mine_info);
        avatarImage = (CircleImageView) view.findViewById(R.id.iv_header);
        nicknameText = (AutofitTextView) view.findViewById(R.id.tv_nickname);
        idText = (TextView) view.findViewById(R.id.tv_id);
        editText = (TextView) view.findViewById(R.id.tv_edit);
        vipInfoLayout = (LinearLayout) view.findViewById(R.id.ll_vip_info);
        sexLayout = (LinearLayout) view.findViewById(R.id.ll_sex);
        sexImage = (ImageView) view.findViewById(R.id.iv_sex);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        authImage = (ImageView) view.findViewById(R.id.iv_auth);
        vipBlueImage = (ImageView) view.findViewById(R.id.iv_vip_blue);
        vipGoldImage = (ImageView) view.findViewById(R.id.iv_vip_gold);
        vipVioletImage = (ImageView) view.findViewById(R.id.iv_vip_violet);
        girlMenu = (LinearLayout) view.findViewById(R.id.ll_girl_menu);
        girlBillText = (TextView) view.findViewById(R.id.tv_girl_bill);
        girlGiftText = (TextView) view.findViewById(R.id.tv_girl_gift);
        girlDynamicText = (TextView) view.findViewById(R.id.tv_girl_dynamic);
        girlInvitationText = (TextView) view.findViewById(R.id.tv_girl_invitation);
        boyMenu = (LinearLayout) view.findViewById(R.id.ll_boy_menu);
        boyDynamicText = (TextView) view.findViewById(R.id.tv_boy_dynamic);
        boyTaskText = (TextView) view.findViewById(R.id.tv_boy_task);
        boyBillText = (TextView) view.findViewById(R.id.tv_boy_bill);
        boyPhotoText = (TextView) view.findViewById(R.id.tv_boy_photo);
        girlAuthLayout = (LinearLayout) view.findViewById(R.id.ll_girl_auth);
        girlPhotoLayout = (LinearLayout) view.findViewById(R.id.ll_girl_photo);
        girlAuthLine = view.findViewById(R.id.girl_auth_line);
        girlLine = view.findViewById(R.id.girl_line);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        servicePoint = (DragPointView) view.findViewById(R.id.point_service);
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);

        // Fourteen items share this fragment as their click listener and onClick tells them apart
        // by view id, so a new item needs both a registration here and a case there.
        avatarImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        boyDynamicText.setOnClickListener(this);
        boyTaskText.setOnClickListener(this);
        boyBillText.setOnClickListener(this);
        boyPhotoText.setOnClickListener(this);
        girlBillText.setOnClickListener(this);
        girlGiftText.setOnClickListener(this);
        girlDynamicText.setOnClickListener(this);
        girlInvitationText.setOnClickListener(this);
        girlAuthLayout.setOnClickListener(this);
        girlPhotoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView() {
        // The menu choice reads sex from UserInfo2, while the gender tag below reads it from
        // PrefHelper; header and menu match only when the two agree.
        userSex = UserInfo2.getInstance().getSex();
        // Sex "1" shows the girl menu with its auth and photo rows and their divider lines; any
        // other value shows only the boy menu.
        if (userSex.equals("1")) { //女生
            girlMenu.setVisibility(View.VISIBLE);
            boyMenu.setVisibility(View.GONE);
            girlAuthLayout.setVisibility(View.VISIBLE);
            girlPhotoLayout.setVisibility(View.VISIBLE);
            girlAuthLine.setVisibility(View.VISIBLE);
            girlLine.setVisibility(View.VISIBLE);
        } else { //男生
            girlMenu.setVisibility(View.GONE);
            boyMenu.setVisibility(View.VISIBLE);
            girlAuthLayout.setVisibility(View.GONE);
            girlPhotoLayout.setVisibility(View.GONE);
            girlAuthLine.setVisibility(View.GONE);
            girlLine.setVisibility(View.GONE);
        }
        ageText.setText(PrefHelper.getString("Age"));
        // The avatar URL, nickname and ID come from stored preferences; the ID defaults to "", so
        // the label reads just "ID:" when none is stored.
        ImageLoader.getInstance().displayImage(PrefHelper.getString("login_aevter"), avatarImage, MyApplication.getAvatarDisplayOptions());
        nicknameText.setText(PrefHelper.getString("login_nickname"));
        idText.setText("ID:" + PrefHelper.getString("userid", ""));

        // Same rule as in the follow list rows: "1" picks the girl tag and icon, any other value
        // the boy ones.
        if (PrefHelper.getString("sex").equals("1")) {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexImage.setImageResource(R.drawable.icon_girl);
        } else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexImage.setImageResource(R.drawable.icon_boy);
        }
        ageText.setText("" + PrefHelper.getString("Age"));

        // Each VIP flag is read on its own and defaults to false, so any mix of the three badges
        // can show, including none at all.
        if (PrefHelper.getBoolean("vip_blue", false)) {
            vipBlueImage.setVisibility(View.VISIBLE);
        } else {
            vipBlueImage.setVisibility(View.GONE);
        }

        if (PrefHelper.getBoolean("vip_violet", false)) {
            vipVioletImage.setVisibility(View.VISIBLE);
        } else {
            vipVioletImage.setVisibility(View.GONE);
        }

        if (PrefHelper.getBoolean("vip_gold", false)) {
            vipGoldImage.setVisibility(View.VISIBLE);
        } else {
            vipGoldImage.setVisibility(View.GONE);
        }

        // The verification mark shows only when the stored Isauth is "1".
        if (PrefHelper.getString("Isauth").equals("1")) {
            authImage.setVisibility(View.VISIBLE);
        } else {
            authImage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Items that lead to the same screen share a case, such as the two bill entries, the two
        // photo entries and the two dynamic entries.
        switch (view.getId()) {
            case R.id.iv_header: //头像点击事件
                PersonActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.tv_edit: //编辑资料
                startActivity(new Intent(getContext(), EditInfoActivity.class));
                break;
            case R.id.tv_boy_task: //任务中心
                startActivity(new Intent(getContext(), TaskActivity.class));
                break;
            case R.id.tv_boy_bill: //零钱明细
            case R.id.tv_girl_bill: //我的账单
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;

            case R.id.ll_girl_auth: //真人认证
                // A user who is already verified gets a toast instead of the verification screen.
                if (PrefHelper.getString("Isauth").equals("1")) {
                    ToastUtils.show(getContext(), "你已经认证过了哦");
                } else {
                    startActivity(new Intent(getContext(), RealAuthActivity.class));
                }
                break;
            case R.id.ll_girl_photo: //我的相册
            case R.id.tv_boy_photo:
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.ll_feedback:
                // Opens the customer-service conversation, then clears unread marks for that
                // target under both the private and the customer-service types, so no unread count
                // is left behind whichever type held the messages.
                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "heihei2", null);
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", null);
                break;
            case R.id.tv_girl_gift: //我的礼物
                startActivity(new Intent(getContext(), MyGiftActivity.class));
                break;
            case R.id.tv_girl_dynamic: //我的动态
            case R.id.tv_boy_dynamic:
                DynamicActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.tv_girl_invitation: //推广赚钱
                // The signed id joins user id, session token, a platform label, device id, app
                // version and channel with '#', then SignUtil.encrypt uses the stored "Token"
                // preference as its key; for user "7" and token "t" the plain text begins
                // "7#t#Android#".
                String userId = UserInfo2.getInstance().getUserId();
                String token = UserInfo2.getInstance().getToken();
                String sid = SignUtil.encrypt(userId + "#" + token + "#Android#" + AppUtils.getUdid(getActivity()) + "#"
                        + MyApplication.appVersion + "#" + MyApplication.appChannel, PrefHelper.getString("Token"));
                // The host comes from preferences and falls back to the Retrofit base URL; the
                // stored "Token" is also sent as its own query parameter next to sid.
                String host = PrefHelper.getString("host", RetrofitClient.baseUrl);
                String urlString = host + "yaoqing/?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
                WebActivity.start(getContext(), urlString, "推广赚钱");
                break;
            case R.id.ll_setting: //设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; everything it shows comes from preferences and UserInfo2.
        return null;
    }

    @Override
    public void onViewDestroyed() {

    }
}
