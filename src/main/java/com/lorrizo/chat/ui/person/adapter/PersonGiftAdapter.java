/*
 * Shows a user's gift entries as grid cells in a RecyclerView. The constructor keeps the caller's
 * list and context. RecyclerView then inflates each cell through onCreateViewHolder, caches its
 * views in GiftViewHolder, and fills them from the list entry at that position in
 * onBindViewHolder.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.UserInfoResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class PersonGiftAdapter extends RecyclerView.Adapter<PersonGiftAdapter.GiftViewHolder> {

    /**
     * This holds the caller's list by reference, so getItemCount always reflects that list's
     * current size.
     */
    private List<UserInfoResponse.GiftinfoBean> gifts;
    private Context context;

    public PersonGiftAdapter(Context context, List<UserInfoResponse.GiftinfoBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the cell layout params from the
        // RecyclerView but leaves attaching the cell to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_gift, parent, false);
        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {

        UserInfoResponse.GiftinfoBean item = gifts.get(position);
        // A null entry still takes up a cell but is not bound, so a recycled holder keeps its
        // previous item's content.
        if (item != null) {

            holder.container.setBackgroundResource(R.color.black);
            ImageLoader.getInstance().displayImage(item.getPic(), holder.giftImage,
                    MyApplication.getAvatarDisplayOptions());
            holder.nameText.setText(item.getTitle());
            // The amount gets an X prefix, so an amount of 3 shows as X3.
            holder.priceText.setText("X" + item.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView giftImage;
        TextView nameText;
        TextView priceText;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_item);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            priceText = itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
