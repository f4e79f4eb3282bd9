// Stand-in for RongCloud IMKit's ConversationListAdapter: one row per conversation (portrait, name, summary, time,
// unread count); names and portraits come from the kit's user cache.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListAdapter extends BaseAdapter<BaseUiConversation> {
    private static final int PORTRAIT = 1, TITLE = 2, CONTENT = 3, TIME = 4, UNREAD = 5;

    /**
     * Every row gets this one fixed layout whatever viewType is, whereas IMKit picks a layout from
     * a provider chosen by conversation type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(c);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView portrait = new ImageView(c);
        portrait.setId(PORTRAIT);
        portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(portrait, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        LinearLayout col = new LinearLayout(c);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setPadding(pad, 0, pad, 0);
        for (int id : new int[]{TITLE, CONTENT}) {
            TextView t = new TextView(c);
            t.setId(id);
            t.setSingleLine(true);
            col.addView(t);
        }
        row.addView(col, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(c);
        side.setOrientation(LinearLayout.VERTICAL);
        for (int id : new int[]{TIME, UNREAD}) {
            TextView t = new TextView(c);
            t.setId(id);
            side.addView(t);
        }
        ((TextView) side.findViewById(UNREAD)).setTextColor(Color.RED);
        row.addView(side);
        return new ViewHolder(c, row);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BaseUiConversation item = getItem(position);
        final Conversation core = item.mCore;
        final Context c = holder.getContext();
        UserInfo user = RongIM.getInstance().getUserInfo(core.getTargetId());
        ImageView portrait = holder.getView(PORTRAIT);
        Glide.with(portrait).load(user == null ? null : user.getPortraitUri()).placeholder(new ColorDrawable(Color.LTGRAY)).into(portrait);
        holder.setText(TITLE, user == null || user.getName() == null ? core.getTargetId() : user.getName());
        ((TextView) holder.getView(CONTENT)).setText(item.mConversationContent);
        holder.setText(TIME, core.getSentTime() == 0 ? "" : DateFormat.format("MM-dd HH:mm", core.getSentTime()).toString());
        holder.setText(UNREAD, core.getUnreadMessageCount() > 0 ? String.valueOf(core.getUnreadMessageCount()) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        portrait.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationPortraitClick(c, core.getConversationType(), core.getTargetId())) return;
                holder.itemView.performClick();
            }
        });
    }
}
