/*
 * Chat screen for one partner. It hosts NewsConversationFragment and loads the partner's profile
 * through ConversationPresenter to set the title and cache details. targetId is the IM id, and the
 * user id sent to the presenter is that id with "heihei" removed. Gifts are paid through the
 * presenter first, and only after that succeeds does sendGiftSuccess send a GiftMessage to the
 * partner over the IM client. Follow, unfollow and report results are shown as toasts, and follow
 * changes broadcast "update_follow_list".
 */
package com.lorrizo.chat.ui.news;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.message.GiftMessage;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.news.contract.ConversationView;
import com.lorrizo.chat.ui.news.presenter.ConversationPresenter;
import com.lorrizo.chat.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Chat screen of the IM kit's conversation route (extras "targetId", "ConversationType"): shows
 * NewsConversationFragment, the partner's nickname as title, and sends gifts chosen there.
 */
public class MyConversationActivity extends BaseActivity<ConversationPresenter> implements ConversationView {
    private String targetId;
    private TextView titleView;

    @Override
    protected ConversationPresenter createPresenter() {
        return new ConversationPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initData2() {
        targetId = getIntent().getStringExtra("targetId");
        // Replacing null with "" keeps the later replace("heihei", "") calls from throwing when
        // the extra is missing.
        if (targetId == null) {
            targetId = "";
        }
        titleView = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // The title starts as the "title" extra, or as the raw target id if there is none.
        // loadUserinfoSuccess overwrites it with the nickname once the profile arrives.
        titleView.setText(title != null ? title : targetId);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rong_content, new NewsConversationFragment())
                .commitAllowingStateLoss();
        presenter.getUserInfo(targetId.replace("heihei", ""));
    }

    public void sendGift(GiftBean gift, String num) {
        // The partner's user id is the IM id with "heihei" removed. The message itself, in
        // sendGiftSuccess, still goes to the full targetId.
        presenter.sendGift(targetId.replace("heihei", ""), gift, num);
    }

    /**
     * The gift is paid: tell the partner with a gift message; money is the balance left.
     */
    @Override
    public void sendGiftSuccess(GiftBean gift, String num, float money) {
        // Stores the new balance as text, so a float of 12.5 becomes "12.5".
        UserInfo2.getInstance().setMoney(money + "");
        // The current time in milliseconds is passed as text as the message's last argument.
        GiftMessage giftMessage = GiftMessage.obtain(gift.getGiftid(), gift.getTitle(), gift.getPrice(), num, gift.getPicurl(), System.currentTimeMillis() + "");
        // The fourth argument is the push content, "收到礼物" followed by the gift title. Only a send
        // error is surfaced, as a toast with the error code.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, giftMessage, "收到礼物" + gift.getTitle(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtils.show(MyConversationActivity.this, "发送失败:" + errorCode);
            }
        });
        // Broadcasts "update_banner" right after the send is queued, without waiting for the IM
        // result.
        BroadcastManager.getInstance(this).send("update_banner");
    }

    @Override
    public void sendGiftError(String msg, GiftBean gift, String num) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void loadUserinfoSuccess(UserInfoResponse response) {
        if (response == null || response.getUserinfo() == null) {
            return;
        }
        UserInfoResponse.UserinfoBean user = response.getUserinfo();
        titleView.setText(user.getNickname());
        // Adds "heihei" back to the user id so the cached IM profile uses the same id form as
        // targetId.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + user.getUserid(), user.getNickname(), Uri.parse(user.getIcon())));
        // Keeps the partner's sex, wealth, and audio/video rates and statuses under "chatuser_"
        // prefs. Each new profile load overwrites them.
        PrefHelper.putString("chatuser_sex", user.getSex());
        PrefHelper.putString("chatuser_money", user.getWealth());
        PrefHelper.putString("chatuser_audio_rate", user.getVorates());
        PrefHelper.putString("chatuser_audio_status", user.getVostatus());
        PrefHelper.putString("chatuser_video_rate", user.getVirates());
        PrefHelper.putString("chatuser_video_status", user.getVistatus());
    }

    @Override
    public void followSuccess() {
        BroadcastManager.getInstance(this).send("update_follow_list");
        ToastUtils.show(this, "关注成功");
    }

    @Override
    public void cancelfollowSuccess() {
        BroadcastManager.getInstance(this).send("update_follow_list");
        ToastUtils.show(this, "取消关注成功");
    }

    @Override
    public void reportSuccess() {
        ToastUtils.show(this, "举报成功");
    }

    @Override
    public void reportError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }
}
