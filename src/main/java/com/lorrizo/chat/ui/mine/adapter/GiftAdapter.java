/*
 * Shows gifts from a user's info, each with a Glide-loaded picture, a title and an amount. The
 * caller's list is held by reference rather than copied. A tap anywhere on a gift's item layout
 * passes the gift object to the listener set with setOnItemClickListener.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.UserInfoResponse;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    /**
     * This is the same list object the constructor received. There is no setData here, so updates
     * go through that list plus a notify call made from outside.
     */
    private List<UserInfoResponse.GiftinfoBean> gifts;
    private GiftItemClickListener itemClickListener;
    private Context context;
    private final RequestOptions imageOptions;

    public GiftAdapter(Context context, List<UserInfoResponse.GiftinfoBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        imageOptions = new RequestOptions().placeholder(R.drawable.user_default);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setOnItemClickListener(GiftItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        // A null gift leaves its row unbound.
        UserInfoResponse.GiftinfoBean gift = gifts.get(position);
        if (gift != null) {
            // The default user drawable stands in until the gift picture loads.
            Glide.with(context)
                    .load(gift.getPic())
                    .apply(imageOptions)
                    .into(holder.icon);
            // The whole row layout is the tap target, not just the picture.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is registered are ignored instead of failing.
                    if (itemClickListener != null) {
                        itemClickListener.onGiftClick(gift);
                    }
                }
            });
            holder.name.setText(gift.getTitle());
            // The amount gets an X prefix, so an amount of 3 shows as X3.
            holder.price.setText("X" + gift.getAmount());
        }
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_gift_person, parent, false);
        return new GiftViewHolder(itemView);
    }

    public interface GiftItemClickListener {
        void onGiftClick(UserInfoResponse.GiftinfoBean item);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView icon;
        private TextView name;
        private TextView price;

        public GiftViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            icon = (ImageView) itemView.findViewById(R.id.iv_gift);
            name = (TextView) itemView.findViewById(R.id.tv_gift_name);
            price = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
