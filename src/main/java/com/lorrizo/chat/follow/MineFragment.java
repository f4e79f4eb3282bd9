/*
 * Shows the signed-in user's own profile page: avatar, nickname, ID, gender and age tag, VIP and
 * authentication badges, and a menu of shortcuts. All values come from stored preferences and
 * UserInfo2, not from a network call, so createPresenter returns no presenter. createView looks up
 * every view and registers the fragment as the click listener for the tappable ones. initView then
 * picks the girl or boy menu and fills the header, and onClick dispatches by view id to the
 * matching screen. The invitation shortcut builds a signed web address from the user's id, phone,
 * app version, channel and device id.
 */
package com.lorrizo.chat.follow;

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
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.network.NetworkApi;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Acts as its own click listener, so a view registered in createView does something only if
 * onClick has a case for its id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private VerticalSwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private RelativeLayout infoLayout;
    private CircleImageView avatarView;
    private AutofitTextView nicknameView;
    private TextView idView;
    private TextView editView;

    /**
     * Header badges; the three VIP views are shown or hidden independently of one another.
     */
    private LinearLayout vipLayout;
    private LinearLayout sexLayout;
    private ImageView sexView;
    private TextView ageView;
    private ImageView authView;
    private ImageView blueVipView;
    private ImageView violetVipView;
    private ImageView goldVipView;

    /**
     * Shortcut rows that are visible only when the sex value from UserInfo2 is "1".
     */
    private LinearLayout girlMenu;
    private TextView girlBillView;
    private TextView girlGiftView;
    private TextView girlDynamicView;
    private TextView girlInvitationView;

    /**
     * Shortcut rows that are visible for every other sex value.
     */
    private LinearLayout boyMenu;
    private TextView boyDynamicView;
    private TextView boyTaskView;
    private TextView boyBillView;
    private TextView boyPhotoView;

    /**
     * Extra rows and their separators that belong with the girl menu and are hidden together with
     * it.
     */
    private LinearLayout girlAuthLayout;
    private LinearLayout girlPhotoLayout;
    private View girlAuthLine;
    private View girlLine;

    private LinearLayout feedbackLayout;
    private DragPointView serviceDot;
    private LinearLayout settingLayout;

    /**
     * The sex value that initView reads from UserInfo2 to choose the menu.
     */
    private String sex;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment framework adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_luck_me, container, false);

        // Every id looked up here must exist in this layout; a missing one leaves its field null,
        // and the listener registrations below would then throw.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollView = view.findViewById(R.id.scrollview);
        infoLayout = view.findViewById(R.id.ll_mine_info);
        avatarView = view.findViewById(R.id.iv_header);
        nicknameView = view.findViewById(R.id.tv_nickname);
        idView = view.findViewById(R.id.tv_id);
        editView = view.findViewById(R.id.tv_edit);

        vipLayout = view.findViewById(R.id.ll_vip_info);
        sexLayout = view.findViewById(R.id.ll_sex);
        sexView = view.findViewById(R.id.iv_sex);
        ageView = view.findViewById(R.id.tv_age);
        authView = view.findViewById(R.id.iv_auth);
        blueVipView = view.findViewById(R.id.iv_vip_blue);
        goldVipView = view.findViewById(R.id.iv_vip_gold);
        violetVipView = view.findViewById(R.id.iv_vip_violet);
        girlMenu = view.findViewById(R.id.ll_girl_menu);
        girlBillView = view.findViewById(R.id.tv_girl_bill);
        girlGiftView = view.findViewById(R.id.tv_girl_gift);
        girlDynamicView = view.findViewById(R.id.tv_girl_dynamic);
        girlInvitationView = view.findViewById(R.id.tv_girl_invitation);
        boyMenu = view.findViewById(R.id.ll_boy_menu);
        boyDynamicView = view.findViewById(R.id.tv_boy_dynamic);
        boyTaskView = view.findViewById(R.id.tv_boy_task);
        boyBillView = view.findViewById(R.id.tv_boy_bill);
        boyPhotoView = view.findViewById(R.id.tv_boy_photo);
        girlAuthLayout = view.findViewById(R.id.ll_girl_auth);
        girlPhotoLayout = view.findViewById(R.id.ll_girl_photo);
        girlAuthLine = view.findViewById(R.id.girl_auth_line);
        girlLine = view.findViewById(R.id.girl_line);
        feedbackLayout = view.findViewById(R.id.ll_feedback);
        serviceDot = view.findViewById(R.id.point_service);
        settingLayout = view.findViewById(R.id.ll_setting);

        // Only these views forward taps to onClick; the header layout, the badges and the refresh
        // layout get no click handling here.
        avatarView.setOnClickListener(this);
        editView.setOnClickListener(this);
        boyDynamicView.setOnClickListener(this);
        boyTaskView.setOnClickListener(this);
        boyBillView.setOnClickListener(this);
        boyPhotoView.setOnClickListener(this);
        girlBillView.setOnClickListener(this);
        girlGiftView.setOnClickListener(this);
        girlDynamicView.setOnClickListener(this);
        girlInvitationView.setOnClickListener(this);
        girlAuthLayout.setOnClickListener(this);
        girlPhotoLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initView() {

        // sex "1" shows the girl menu, anything else the boy menu
        sex = UserInfo2.getInstance().getSex();
        if (sex.equals("1")) {
            girlMenu.setVisibility(View.VISIBLE);
            boyMenu.setVisibility(View.GONE);
            // The auth row, the photo row and their separator lines are toggled together with the
            // menu, so no divider is left without its row.
            girlAuthLayout.setVisibility(View.VISIBLE);
            girlPhotoLayout.setVisibility(View.VISIBLE);
            girlAuthLine.setVisibility(View.VISIBLE);
            girlLine.setVisibility(View.VISIBLE);
        } else {
            girlMenu.setVisibility(View.GONE);
            boyMenu.setVisibility(View.VISIBLE);
            girlAuthLayout.setVisibility(View.GONE);
            girlPhotoLayout.setVisibility(View.GONE);
            girlAuthLine.setVisibility(View.GONE);
            girlLine.setVisibility(View.GONE);
        }
        ageView.setText(PrefHelper.getString("Age"));

        // The avatar address comes from preferences, and the shared avatar display options decide
        // what shows while it loads or when it is absent.
        ImageLoader.getInstance().displayImage(PrefHelper.getString("login_aevter"), avatarView, MyApplication.getAvatarDisplayOptions());
        nicknameView.setText(PrefHelper.getString("login_nickname"));
        // A missing id defaults to the empty string, so the label reads "ID:"; an id of 1001 reads
        // "ID:1001".
        idView.setText("ID:" + PrefHelper.getString("userid", ""));

        // The gender tag reads sex from preferences under "sex", while the menu choice above reads
        // it from UserInfo2.
        if (PrefHelper.getString("sex").equals("1")) {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexView.setImageResource(R.drawable.icon_girl);
        } else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexView.setImageResource(R.drawable.icon_boy);
        }
        ageView.setText("" + PrefHelper.getString("Age"));
        // Each VIP flag defaults to false when absent, and the flags are independent, so zero, one
        // or several badges can show at once.
        if (PrefHelper.getBoolean("vip_blue", false)) {
            blueVipView.setVisibility(View.VISIBLE);
        } else {
            blueVipView.setVisibility(View.GONE);
        }
        if (PrefHelper.getBoolean("vip_violet", false)) {
            violetVipView.setVisibility(View.VISIBLE);
        } else {
            violetVipView.setVisibility(View.GONE);
        }
        if (PrefHelper.getBoolean("vip_gold", false)) {
            goldVipView.setVisibility(View.VISIBLE);
        } else {
            goldVipView.setVisibility(View.GONE);
        }
        // Only "1" shows the authentication badge; the stored value must be non-null, because
        // equals is called on it directly.
        if (PrefHelper.getString("Isauth").equals("1")) {
            authView.setVisibility(View.VISIBLE);
        } else {
            authView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, since this screen only reads local data and starts other
        // screens.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Cases that share one body serve the boy and girl versions of the same shortcut, so both
        // menus reach the same screen.
        switch (v.getId()) {

            case R.id.iv_header:
                // Opens the profile page for the signed-in user's own id.
                PersonActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.tv_edit:
                startActivity(new Intent(getContext(), EditInfoActivity.class));
                break;

            case R.id.tv_boy_dynamic:
            case R.id.tv_girl_dynamic:
                // Opens the dynamic feed for the signed-in user's own id, from either menu.
                DynamicActivity.start(getContext(), UserInfo2.getInstance().getUserId());
                break;
            case R.id.tv_boy_bill:
            case R.id.tv_girl_bill:
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;
            case R.id.tv_girl_gift:
                startActivity(new Intent(getContext(), MyGiftActivity.class));
                break;
            case R.id.tv_girl_invitation:
                // the invitation page gets a sid signed with the login token
                String invite = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(getActivity()) + "#" + MyApplication.channelName + "#" + MyApplication.deviceId;

                // The token from preferences is used both as the signing key here and as a query
                // parameter in the address below.
                String st = SignUtil.encrypt(invite, PrefHelper.getString("Token"));

                // The host preference replaces NetworkApi.HOST_URL when it is set; the path is
                // appended directly, so the host value must end with a path separator.
                String inviteUrl = PrefHelper.getString("host", NetworkApi.HOST_URL) + "yaoqing/?token=" + PrefHelper.getString("Token") + "&sid=" + st;

                // Opens the address in the in-app web screen with a fixed title.
                WebActivity.start(getContext(), inviteUrl, "推广赚钱");
                break;
            case R.id.tv_boy_task:
                startActivity(new Intent(getContext(), TaskActivity.class));
                break;
            case R.id.tv_boy_photo:
                // Both the boy and girl photo entries open this same photo screen.
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.ll_girl_auth:
                // A user who is already authenticated gets a notice instead of the authentication
                // screen; the return ends onClick just as break would.
                String isauth = PrefHelper.getString("Isauth");
                if (isauth.equals("1")) {
                    ToastUtils.show(getContext(), "你已经认证过了哦");
                    return;
                }
                Intent authIntent = new Intent(getContext(), RealAuthActivity.class);
                startActivity(authIntent);
                break;
            case R.id.ll_girl_photo:
                startActivity(new Intent(getContext(), MyPhotoActivity.class));
                break;
            case R.id.ll_feedback:
                // Opens the customer service conversation first, then clears unread marks for the
                // same target id under both the private and the customer service conversation
                // types, so an unread count left under either type is cleared.
                RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "heihei2", null);
                RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", null);
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }
}
