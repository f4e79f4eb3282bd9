/*
 * Shows a grid of gifts from a user info response, one cell per list entry, each with a picture, a
 * title and a count. RecyclerView inflates every cell from one layout in onCreateViewHolder, the
 * holder looks up its views once, and onBindViewHolder fills them from the entry at that position.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftGridAdapter extends RecyclerView.Adapter<GiftGridAdapter.GiftViewHolder> {
    private Context context;
    /**
     * Kept by reference as passed in, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private List<UserInfoResponse.GiftinfoBean> gifts;


    public GiftGridAdapter(Context context, List<UserInfoResponse.GiftinfoBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }


    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        UserInfoResponse.GiftinfoBean giftinfoBean = gifts.get(position);
        if (giftinfoBean != null) {
            holder.itemLayout.setBackgroundResource(R.color.black);
            // Loads through the Universal Image Loader singleton, using the avatar display options
            // supplied by the application class.
            ImageLoader.getInstance().displayImage(giftinfoBean.getPic(), holder.giftImage, MyApplication.getAvatarDisplayOptions());
            holder.nameText.setText(giftinfoBean.getTitle());
            // The count is prefixed with an X, so an amount of 3 shows as X3.
            holder.priceText.setText("X" + giftinfoBean.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_gift, parent, false);
        GiftViewHolder giftViewHolder = new GiftViewHolder(view);
        return giftViewHolder;
    }

    /**
     * Finds the four child views once in its constructor, so binding a recycled cell needs no
     * lookups.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView giftImage;
        TextView nameText;
        TextView priceText;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }

}
