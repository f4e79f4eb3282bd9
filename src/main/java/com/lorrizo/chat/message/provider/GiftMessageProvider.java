/*
 * Displays a gift chat message with its image, name and count. Tapping it broadcasts the gift's
 * image URL under "show_gift" for another part of the app to present. Sent and received gifts
 * differ only in the frame background. The image is loaded with the app's avatar display options.
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.message.GiftMessage;
import com.lorrizo.chat.storage.BroadcastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * 礼物消息，点击时广播礼物地址以展示礼物
 */
public class GiftMessageProvider extends
        BaseMessageItemProvider<GiftMessage> {

    public GiftMessageProvider() {
        // The gift frame takes the place of the standard content bubble.
        this.mConfig.showContentBubble = false;
    }


    @Override
    public Spannable getSummarySpannable(Context context, GiftMessage content) {
        return new SpannableString("[礼物]");
    }


    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GiftMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_gift_message, parent);

        return new ViewHolder(context, view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GiftMessage content, UiMessage uiMessage, int i, List<UiMessage>
            list, IViewProviderListener<UiMessage> iViewProviderListener) {


        // Both branches show the image and hide the right-side block; only the background drawable
        // depends on direction.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {

            holder.getView(R.id.fl_msg_bg).setBackgroundResource(R.drawable.news_gift_broder_r);
            holder.getView(R.id.iv_msg_gift).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_msg_gift_r).setVisibility(View.GONE);

        } else {
            holder.getView(R.id.fl_msg_bg).setBackgroundResource(R.drawable.news_gift_broder_l);
            holder.getView(R.id.iv_msg_gift).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_msg_gift_r).setVisibility(View.GONE);

        }

        // The image is loaded into the view again on every bind, so a recycled view shows this
        // message's gift.
        ImageLoader.getInstance().displayImage(content.getGiftUrl(), (ImageView) holder.getView(R.id.iv_msg_gift), MyApplication.getAvatarDisplayOptions());
        // Name and count are written to both the right and left text views. A count of 3 becomes
        // "X3". The "" prefix makes a null name show as "null" on the right, while the left view
        // gets the raw value.
        holder.setText(R.id.tv_msg_gift_name_r, "" + content.getGiftName());
        holder.setText(R.id.tv_msg_gift_num_r, "X" + content.getGiftNum());

        holder.setText(R.id.tv_msg_gift_name_l, content.getGiftName());
        holder.setText(R.id.tv_msg_gift_num_l, "X" + content.getGiftNum());


    }


    @Override
    protected boolean onItemClick(ViewHolder holder, GiftMessage data, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage>
            iViewProviderListener) {
        String giftUrl = data.getGiftUrl();
        // Broadcasting needs only the holder's context, so the provider opens no view itself. The
        // method then returns false.
        BroadcastManager.getInstance(holder.getContext()).sendString("show_gift", giftUrl);
        return false;
    }

}
