/*
 * Binds a list of gifts into grid cells showing icon, title and price, and keeps one selected
 * index that is highlighted with a border and a primary-coloured title. A tap on an unselected
 * cell stores its index, reports it through GiftClickListener and redraws every cell so the old
 * highlight clears. Entries that are null or have a null gift id render as invisible, disabled
 * cells, so the list may carry padding slots.
 */
package com.lorrizo.chat.util.dialog.gift;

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
import com.lorrizo.chat.data.response.GiftBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    private List<GiftBean> gifts;
    private Context context;
    /**
     * Index of the highlighted cell, where -1 means none. setSelectedPosition changes it without
     * redrawing, so a caller must refresh the list itself.
     */
    private int selectedPosition = -1;

    public GiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private GiftClickListener listener;

    public interface GiftClickListener {
        // 实际传递的参数根据需要来确定
        void onGiftClick(int index, GiftBean gift);
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detail = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_gift, parent, false);
        return new GiftViewHolder(detail);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, final int position) {
        final GiftBean giftBean = gifts.get(position);
        // Placeholder slot: it is hidden but still occupies its grid cell, and it is disabled so
        // it takes no taps.
        if (giftBean == null || giftBean.getGiftid() == null) {
            holder.container.setVisibility(View.INVISIBLE);
            holder.container.setEnabled(false);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setEnabled(true);

            // The tag holds the picture URL as a string; a null URL becomes the text "null".
            holder.giftIcon.setTag(giftBean.getPicurl() + "");
            ImageLoader.getInstance().displayImage(giftBean.getPicurl(), holder.giftIcon, MyApplication.getAvatarDisplayOptions());
            holder.nameText.setText(giftBean.getTitle());
            holder.priceText.setText(giftBean.getPrice());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected cell does nothing: there is no callback and no
                    // redraw, and tapping cannot deselect.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        if (listener != null) {
                            listener.onGiftClick(position, giftBean);
                        }
                        // A full refresh is used because the previous selection's index is not
                        // kept, so every visible cell must rebind to drop its old highlight.
                        notifyDataSetChanged();
                    }
                }
            });
        }
        // This also runs for placeholder cells, so a recycled view always gets its background and
        // text colour reset.
        if (selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.btn_border_8);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.container.setBackgroundResource(R.color.transparent);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_h1));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnGiftClickListener(GiftClickListener listener) {
        this.listener = listener;
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        private ImageView giftIcon;

        private TextView nameText;
        private TextView priceText;

        public GiftViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
