// Stand-in for RongCloud IMKit 5.x BaseMessageItemProvider: draws one message type inside the kit's item frame
// (portrait, bubble, send state), built by MessageListAdapter.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract boolean isMessageViewType(MessageContent content);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T content);

    public final boolean isItemViewType(MessageContent content) { return isMessageViewType(content); }

    @SuppressWarnings("unchecked")
    final T cast(MessageContent content) { return (T) content; }

    /** The one-line summary of any content: its provider's, else the text of a TextMessage, else "[type]". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Spannable summaryOf(Context context, MessageContent content) {
        if (content == null) return new SpannableString("");
        BaseMessageItemProvider p = RongConfigCenter.conversationConfig().findProvider(content);
        if (p != null) return p.getSummarySpannable(context, content);
        if (content instanceof TextMessage) return new SpannableString(String.valueOf(((TextMessage) content).getContent()));
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return new SpannableString("[" + (tag == null ? content.getClass().getSimpleName() : tag.value()) + "]");
    }
}
