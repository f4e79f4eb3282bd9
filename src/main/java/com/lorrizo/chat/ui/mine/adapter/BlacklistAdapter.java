/*
 * Shows blacklist entries, each with an avatar loaded through Glide, a nickname and a delete
 * button. The adapter keeps its own copy of the entries: the constructor fills it, and setData
 * replaces it and redraws every row. A tap on the delete button hands the entry to the listener
 * registered with setOnItemClickListener. A tap on the avatar opens PersonActivity for that
 * entry's user id.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.BlacklistResponse;
import com.lorrizo.chat.ui.person.PersonActivity;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.BlacklistViewHolder> {

    /**
     * Owned list: the constructor and setData copy entries into it, so later changes to the
     * caller's list reach the adapter only when setData is called again.
     */
    private List<BlacklistResponse.BlackBean> blacklistItems = new ArrayList<>();
    private BlacklistItemClickListener itemClickListener;
    private Context context;
    private final RequestOptions imageOptions;

    public BlacklistAdapter(Context context, List<BlacklistResponse.BlackBean> blacklistItems) {
        this.context = context;
        this.blacklistItems.addAll(blacklistItems);
        // Built once and reused on every bind, so Glide shows the default user drawable while each
        // avatar loads.
        imageOptions = new RequestOptions().placeholder(R.drawable.user_default);
    }

    @Override
    public int getItemCount() {
        return blacklistItems.size();
    }

    public void setOnItemClickListener(BlacklistItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BlacklistViewHolder holder, int position) {
        BlacklistResponse.BlackBean item = blacklistItems.get(position);
        // Null entries are skipped, and their row is left unbound.
        if (item != null) {
            Glide.with(context)
                    .load(item.getIcon())
                    .apply(imageOptions)
                    .into(holder.avatar);
            // The listener receives the whole entry rather than its position. It must have been
            // set through setOnItemClickListener before the button is tapped.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(item);
                }
            });
            holder.nickname.setText(item.getNickname());
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, item.getUserid());
                }
            });
        }
    }

    @NonNull
    @Override
    public BlacklistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blacklist, parent, false);
        return new BlacklistViewHolder(itemView);
    }

    public void setData(List<BlacklistResponse.BlackBean> blacklistItems) {
        // Clearing before copying makes the new list replace the old one instead of being appended
        // to it. notifyDataSetChanged then rebinds every visible row.
        this.blacklistItems.clear();
        this.blacklistItems.addAll(blacklistItems);
        notifyDataSetChanged();
    }

    public interface BlacklistItemClickListener {
        void onItemClick(BlacklistResponse.BlackBean item);
    }

    public class BlacklistViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private ImageView deleteButton;
        private TextView nickname;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }
}
