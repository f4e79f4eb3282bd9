/*
 * Renders CallTipsMessage items in the chat list and builds their text summaries, with both paths
 * driven by the message's status string. Status 1 and 2 give voice-call and video-call tips naming
 * the caller, 3 gives a fixed hang-up notice, and 4#<coins> gives an album reward notice. The bind
 * step hides the item when the status is null or the message was sent by the local side, and
 * colours and underlines the caller's name. Both the bind step and getSummarySpannable fall back
 * to generic wording when the user info or its name is missing.
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.message.CallTipsMessage;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class CallTipsMessageItemProvider extends BaseMessageItemProvider<CallTipsMessage> {

    public CallTipsMessageItemProvider() {
        super();
        // Turning the bubble off draws the tip without the usual content bubble frame around it.
        mConfig.showContentBubble = false;
    }

    private static class CallTipsViewHolder {
        LinearLayout notifyLayout;
        TextView contentView;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Claims only CallTipsMessage content, so only those messages are routed to this provider.
        return messageContent instanceof CallTipsMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        // Inflates the tip layout holding the ll_notify container and the tv_content text view
        // that the bind step looks up by id.
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.rc_item_call_tips_message, group);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, CallTipsMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Checking for null first keeps the later equals and startsWith calls from running on a
        // null status.
        if (content.getStatus() == null)
        {
            viewHolder.getView(R.id.ll_notify).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
            return;
        }

        // Tips are shown only on the receiving side, so the sender's copy of the message is
        // hidden.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
        {
            viewHolder.getView(R.id.ll_notify).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
            return;
        }
        else
        {
            // Visibility is set back explicitly because the two branches above set the same views
            // to GONE.
            viewHolder.getView(R.id.ll_notify).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
        }

        if (content.getStatus().equals("1"))
        {
            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                String nameOther = "温馨提示：\n刚刚" + content.getUserInfo().getName() + "尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~";

                SpannableString shopName = new SpannableString(nameOther);
                // The name follows an eight-character prefix, so a name such as Amy usually gives
                // m = 8 and n = 11. The span and the text are set only when the name is found and
                // is non-empty, which is what m < n checks.
                int m = nameOther.indexOf(content.getUserInfo().getName());
                int n = m + content.getUserInfo().getName().length();
                if (m != -1 && m < n)
                {
                    // 设置前景颜色
                    shopName.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                            m, n,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置下划线
                    shopName.setSpan(new UnderlineSpan(), m, n, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    viewHolder.setText(R.id.tv_content, shopName);
                }
            }
            else
            {
                // Without a name, a generic placeholder takes the caller's place and no span is
                // applied.
                viewHolder.setText(R.id.tv_content, "温馨提示：\n刚刚ta尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~");
            }
        }
        else if (content.getStatus().equals("2"))
        {
            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                String nameOther = "温馨提示：\n刚刚" + content.getUserInfo().getName() + "尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~";

                SpannableString shopName = new SpannableString(nameOther);
                // This uses the same name highlighting as the voice-call branch, but with the
                // video-call wording.
                int m = nameOther.indexOf(content.getUserInfo().getName());
                int n = m + content.getUserInfo().getName().length();
                if (m != -1 && m < n)
                {
                    // 设置前景颜色
                    shopName.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                            m, n,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置下划线
                    shopName.setSpan(new UnderlineSpan(), m, n, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    viewHolder.setText(R.id.tv_content, shopName);
                }
            }
            else
            {
                viewHolder.setText(R.id.tv_content, "温馨提示：\n刚刚ta尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通\n对方对你有意思哦，赶紧去跟他聊聊他的想法吧~");
            }
        }
        else if (content.getStatus().equals("3"))
        {
            // Status 3 is a fixed notice that uses no user info and no span.
            viewHolder.setText(R.id.tv_content, "对方余额不足，电话挂断");
        }
        else if (content.getStatus().startsWith("4#"))
        {
            // Stripping the prefix gives the coin amount, so status 4#50 yields 50. String.replace
            // removes every occurrence of 4#, not only the leading one.
            String coinValue = content.getStatus().replace("4#", "");

            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                String nameSuperLike = "温馨提示：\n刚刚" + content.getUserInfo().getName() + "打赏了你的相册" + coinValue + "聊币哦";

                SpannableString shopName = new SpannableString(nameSuperLike);
                // The coin value sits after the name, so it cannot move the index found here.
                int m = nameSuperLike.indexOf(content.getUserInfo().getName());
                int n = m + content.getUserInfo().getName().length();
                if (m != -1 && m < n)
                {
                    // 设置前景颜色
                    shopName.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                            m, n,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置下划线
                    shopName.setSpan(new UnderlineSpan(), m, n, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    viewHolder.setText(R.id.tv_content, shopName);
                }
            }
            else
            {
                // Without a name, the notice states only that the album was rewarded and the coin
                // amount.
                String nameSuperLike = "温馨提示：\n刚刚相册被打赏了" + coinValue + "聊币哦";

                viewHolder.setText(R.id.tv_content, nameSuperLike);
            }
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, CallTipsMessage content) {
        // Starting from an empty string means a status that matches no branch returns an empty
        // summary.
        String text = "";

        if (content.getStatus() == null)
        {
            return new SpannableString(text);
        }

        if (content.getStatus().equals("1"))
        {
            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                // Call summaries reuse the bind texts without the line breaks and without the
                // closing encouragement line, and they carry no spans.
                text = "温馨提示：刚刚" + content.getUserInfo().getName() + "尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通";
            }
            else
            {
                text = "温馨提示：刚刚ta尝试给你拨打了语音电话，由于对方聊币数量不够通话未接通";
            }
        }
        else if (content.getStatus().equals("2"))
        {
            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                text = "温馨提示：刚刚" + content.getUserInfo().getName() + "尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通";
            }
            else
            {
                text = "温馨提示：刚刚ta尝试给你拨打了视频电话，由于对方聊币数量不够通话未接通";
            }
        }
        else if (content.getStatus().equals("3"))
        {
            text = "对方余额不足，电话挂断";
        }
        else if (content.getStatus().startsWith("4#"))
        {
            // The prefix is stripped the same way as in the bind step, so 4#50 reads as 50 coins
            // here too.
            String coinValue = content.getStatus().replace("4#", "");

            if (content.getUserInfo() != null && content.getUserInfo().getName() != null)
            {
                text = "温馨提示：刚刚" + content.getUserInfo().getName() + "打赏了你的相册" + coinValue + "聊币哦";
            }
            else
            {
                text = "温馨提示：\n刚刚相册被打赏了" + coinValue + "聊币哦";
            }
        }

        // The text is wrapped in a plain SpannableString, so the summary shows no colour or
        // underline even when a name is present.
        return new SpannableString(text);
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, CallTipsMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Returning false reports the click as not handled by this provider.
        return false;
    }
}
