/*
 * Shows a notice that the free chat trial has ended, choosing its text and buttons from the stored
 * "sex" preference. Value "1" gets the text offering VIP or verification, with the ll_woman layout
 * shown. Any other value gets the VIP and voice/video text, with the tv_go view shown instead. The
 * VIP and verification buttons start their activities from the view's context. Tapping the whole
 * card opens the VIP page only when the stored value is "2".
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.message.FreeChatNoticeMessage;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 免费体验结束提示消息，引导开通会员或认证
 */
public class FreeChatNoticeProvider extends
        BaseMessageItemProvider<FreeChatNoticeMessage> {

    public FreeChatNoticeProvider() {
        // No bubble, avatar or sender-name prefix, so the notice reads as a system line.
        this.mConfig.showContentBubble = false;
        this.mConfig.showPortrait = false;
        this.mConfig.showSummaryWithName = false;
    }


    private static class FreeChatNoticeViewHolder {
        TextView titleView;
        TextView authView;
        TextView goView;
        LinearLayout womanLayout;
        TextView vipView;

    }

    @Override
    public Spannable getSummarySpannable(Context context, FreeChatNoticeMessage content) {
        return null;
    }


    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof FreeChatNoticeMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_freechat_notice_message, parent);
        return new ViewHolder(context, view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FreeChatNoticeMessage content, UiMessage uiMessage, int
            i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {


        // Each branch sets both visibilities, so a recycled view never keeps the other branch's
        // layout.
        if (PrefHelper.getString("sex").equals("1")) {
            holder.setText(R.id.tv_title, "免费体验时间到，开通蓝钻或者马上认证立享免费无限畅聊等增值服务");
            holder.getView(R.id.tv_go).setVisibility(View.GONE);
            holder.getView(R.id.ll_woman).setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.tv_title, "免费体验时间到，开通蓝钻特权立享免费畅聊等增值服务，也可尝试视频或语音聊天");
            holder.getView(R.id.tv_go).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_woman).setVisibility(View.GONE);
        }


        // Listeners are attached on every bind, whichever layout is visible.
        holder.getView(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), VipActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        holder.getView(R.id.tv_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RealAuthActivity.class);
                v.getContext().startActivity(intent);
            }
        });


    }


    @Override
    protected boolean onItemClick(ViewHolder holder, FreeChatNoticeMessage data, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage>
            iViewProviderListener) {
        // Only "2" opens the VIP page from a card tap; "1" and any other value leave the tap
        // unhandled.
        if (PrefHelper.getString("sex").equals("2")) {
            Intent intent = new Intent(holder.getContext(), VipActivity.class);
            holder.getContext().startActivity(intent);
        }
        return false;
    }
}
