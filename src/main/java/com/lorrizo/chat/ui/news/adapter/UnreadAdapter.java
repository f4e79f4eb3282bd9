/*
 * RecyclerView adapter that shows one circular avatar per IM user, loaded with Glide. It copies
 * the list it is given, and setData swaps the whole list and redraws every row.
 */
package com.lorrizo.chat.ui.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.UserInfo;

/**
 * Avatars of the users whose messages arrived while another chat is open.
 */
public class UnreadAdapter extends RecyclerView.Adapter<UnreadAdapter.UnreadViewHolder> {
    private final List<UserInfo> users = new ArrayList<>();

    public UnreadAdapter(List<UserInfo> users) {
        // Copies the entries so later changes to the caller's list do not reach the adapter
        // without a setData call.
        this.users.addAll(users);
    }

    public void setData(List<UserInfo> users) {
        this.users.clear();
        this.users.addAll(users);
        // Notifies a full data change, so every visible row rebinds even if only one user changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public UnreadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unread, parent, false);
        return new UnreadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnreadViewHolder holder, int position) {
        UserInfo user = users.get(position);
        // Crops the portrait to a circle and shows user_default while the image loads.
        Glide.with(holder.itemView.getContext())
                .load(user.getPortraitUri())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_default))
                .into(holder.header);
    }

    public class UnreadViewHolder extends RecyclerView.ViewHolder {
        private ImageView header;

        public UnreadViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.iv_header);
        }
    }
}
