/*
 * Renders TestMessage content in the conversation list as a plain tip line, with no avatar and no
 * bubble, just a TextView whose background depends on the text. The adapter picks this provider
 * through isMessageViewType, builds the view in onCreateMessageContentViewHolder, then fills it in
 * bindMessageContentViewHolder, while getSummarySpannable gives a shortened preview of the same
 * text.
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.message.TestMessage;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class TipMessageProvider extends BaseMessageItemProvider<TestMessage> {

    public TipMessageProvider(){
        // Edits the config object inherited from the base provider, so both flags apply to every
        // TestMessage item this provider draws.
        MessageItemProviderConfig mConfig =  super.mConfig;
        mConfig.showPortrait =  false;
        mConfig.showContentBubble  = false;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TestMessage content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        TextView t = holder.getView(R.id.text1);

        String text = content.getContent();
        // Text starting with the "恭喜" prefix gets the btn_border_fffcf7_8 background and any other
        // text gets the gray border. Because both branches set one, a reused view never keeps the
        // previous item's background.
        if (text.startsWith("恭喜")){
            holder.getView(R.id.text1).setBackgroundResource(R.drawable.btn_border_fffcf7_8);
        }else {
            holder.getView(R.id.text1).setBackgroundResource(R.drawable.btn_border_gray);
        }
        t.setText(text);

    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only TestMessage content is claimed here; any other MessageContent returns false.
        return messageContent instanceof TestMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_item_tips_message, viewGroup);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    public Spannable getSummarySpannable(Context context, TestMessage testMessage) {
        if(testMessage == null){
            return null;
        }
        String content = testMessage.getContent();
        SpannableString spannableString = null;
        if(content != null){
            // The preview is cut to the first 100 characters, so a 150-character message yields
            // characters 0 to 99, and shorter text passes through whole. A null message or null
            // content gives a null summary.
            if(content.length() > 100){
                content = content.substring(0,100);
            }
            spannableString = new SpannableString(AndroidEmoji.ensure(content));
        }
        return spannableString;
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, TestMessage testMessage, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }


    private static class TextHolder{
        TextView textView;
    }
}
