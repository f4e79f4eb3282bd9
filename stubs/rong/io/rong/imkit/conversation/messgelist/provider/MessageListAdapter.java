// Stand-in for RongCloud IMKit's message list adapter: frames each message (portrait, bubble, send state) and draws its
// content through the registered item provider, or as a text line when no provider takes it.
package io.rong.imkit.conversation.messgelist.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private static final MessageItemProviderConfig PLAIN = new MessageItemProviderConfig();
    private final ConversationFragment fragment;
    private final List<BaseMessageItemProvider<?>> providers = new ArrayList<>(RongConfigCenter.conversationConfig().getMessageProviders());
    private final List<UiMessage> items = new ArrayList<>();
    private final IViewProviderListener<UiMessage> listener = new IViewProviderListener<UiMessage>() { };

    public MessageListAdapter(ConversationFragment fragment) { this.fragment = fragment; }

    public void setMessages(List<Message> messages) {
        items.clear();
        for (Message m : messages) items.add(new UiMessage(m));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public UiMessage getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return items.get(position).getMessage().getMessageId(); }

    @Override
    public int getViewTypeCount() { return providers.size() + 1; }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < providers.size(); i++) if (providers.get(i).isItemViewType(items.get(position).getContent())) return i;
        return providers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Frame f = convertView == null ? new Frame(parent.getContext(), type < providers.size() ? providers.get(type) : null, type)
                : (Frame) convertView.getTag();
        f.bind(items.get(position), position);
        return f.row;
    }

    private static int dp(Context c, int v) { return (int) (v * c.getResources().getDisplayMetrics().density + 0.5f); }

    private class Frame {
        final LinearLayout row, col;
        final ImageView left, right;
        final FrameLayout content;
        final TextView status, text;
        final BaseMessageItemProvider<?> provider;
        final ViewHolder rowHolder, contentHolder;

        Frame(Context c, BaseMessageItemProvider<?> provider, int type) {
            this.provider = provider;
            row = new LinearLayout(c);
            row.setPadding(dp(c, 10), dp(c, 6), dp(c, 10), dp(c, 6));
            left = portrait(c);
            right = portrait(c);
            col = new LinearLayout(c);
            col.setOrientation(LinearLayout.VERTICAL);
            content = new FrameLayout(c);
            status = new TextView(c);
            status.setTextColor(Color.RED);
            col.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            col.addView(status);
            row.addView(left);
            row.addView(col, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(right);
            row.setTag(this);
            rowHolder = new ViewHolder(c, row);
            if (provider != null) {
                contentHolder = provider.onCreateMessageContentViewHolder(content, type);
                if (contentHolder.itemView != content && contentHolder.itemView.getParent() == null) content.addView(contentHolder.itemView);
                text = null;
            } else {
                contentHolder = null;
                text = new TextView(c);
                text.setPadding(dp(c, 10), dp(c, 8), dp(c, 10), dp(c, 8));
                content.addView(text);
            }
        }

        private ImageView portrait(Context c) {
            ImageView v = new ImageView(c);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setLayoutParams(new LinearLayout.LayoutParams(dp(c, 40), dp(c, 40)));
            return v;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void bind(final UiMessage ui, final int position) {
            final Context c = row.getContext();
            final Message m = ui.getMessage();
            final boolean send = m.getMessageDirection() == Message.MessageDirection.SEND;
            MessageItemProviderConfig cfg = provider == null ? PLAIN : provider.mConfig;
            final UserInfo user = ui.getUserInfo();
            final ConversationClickListener click = RongIM.getConversationClickListener();
            left.setVisibility(cfg.showPortrait && !send ? View.VISIBLE : View.GONE);
            right.setVisibility(cfg.showPortrait && send ? View.VISIBLE : View.GONE);
            col.setGravity(!cfg.showPortrait ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
            ImageView portrait = send ? right : left;
            if (cfg.showPortrait) {
                Glide.with(portrait).load(user == null ? null : user.getPortraitUri()).placeholder(new ColorDrawable(Color.LTGRAY)).into(portrait);
                portrait.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (click != null) click.onUserPortraitClick(c, m.getConversationType(), user, m.getTargetId());
                    }
                });
            }
            if (cfg.showContentBubble) {
                GradientDrawable bubble = new GradientDrawable();
                bubble.setCornerRadius(dp(c, 8));
                bubble.setColor(send ? 0xFFA0E75A : Color.WHITE);
                content.setBackground(bubble);
            } else {
                content.setBackground(null);
            }
            boolean failed = m.getSentStatus() == Message.SentStatus.FAILED;
            status.setText(failed ? "!" : "…");
            status.setVisibility(failed || (m.getSentStatus() == Message.SentStatus.SENDING && cfg.showProgress) ? View.VISIBLE : View.GONE);
            status.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (m.getSentStatus() == Message.SentStatus.FAILED) fragment.onResendItemClick(m);
                }
            });
            if (provider != null) {
                ((BaseMessageItemProvider) provider).bindMessageContentViewHolder(contentHolder, rowHolder, provider.cast(m.getContent()),
                        ui, position, items, listener);
            } else {
                text.setText(BaseMessageItemProvider.summaryOf(c, m.getContent()));
            }
            content.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (click != null && click.onMessageClick(c, v, m)) return;
                    if (provider != null) ((BaseMessageItemProvider) provider).onItemClick(contentHolder, provider.cast(m.getContent()), ui, position, items, listener);
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (click != null && click.onMessageLongClick(c, v, m)) return true;
                    // This stub offers only delete on a long press, unlike IMKit, whose message
                    // menu also offers other actions, such as copying a text message.
                    new AlertDialog.Builder(c).setItems(new String[]{"删除"}, (d, which) ->
                            RongIM.getInstance().deleteMessages(new int[]{m.getMessageId()}, null)).show();
                    return true;
                }
            });
        }
    }
}
