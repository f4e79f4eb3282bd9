/*
 * Renders one page of gifts as grid cells with an image, a title and a price, and tracks one
 * selected cell. Cells whose gift is null or has no gift id are hidden and disabled instead of
 * filled. Tapping a filled cell reports its index and gift to the GridGiftClickListener, stores it
 * as selectedPosition and rebinds every cell, so the border and the primary-color name move to the
 * tapped cell.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog;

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
import com.lorrizo.chat.data.response.GiftBean;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class GridGiftAdapter extends RecyclerView.Adapter<GridGiftAdapter.GridGiftViewHolder> {

    private Context context;
    /**
     * -1 means no gift is selected yet, so every cell starts transparent.
     */
    private int selectedPosition = -1;
    private List<GiftBean> gifts;
    private GridGiftClickListener listener;

    /**
     * Keeps the caller's list; its size sets the number of cells.
     */
    public GridGiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public GridGiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_gift, parent, false);
        return new GridGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GridGiftViewHolder holder, final int position) {
        final GiftBean gift = gifts.get(position);


        if (gift!=null && gift.getGiftid()!=null) {
            // Visibility and enabled state are set back explicitly because a recycled holder may
            // have been hidden while showing an empty gift.
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setEnabled(true);
            // The picture is loaded from the gift's URL through the shared ImageLoader, using the
            // application's plain display options.
            ImageLoader.getInstance().displayImage(gift.getPicurl(), holder.icon, MyApplication.getPlainDisplayOptions());
            holder.nameText.setText(gift.getTitle());
            holder.priceText.setText(gift.getPrice());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be set before the
                    // grid can be tapped.
                    listener.onGiftClick(position,gift);

                    selectedPosition = position;
                    // A full rebind clears the highlight from the previously selected cell as
                    // well.
                    notifyDataSetChanged();
                }
            });
        } else{
            holder.container.setVisibility(View.INVISIBLE);
            holder.container.setEnabled(false);
        }
        // The selection styling sits outside the gift check, so every bind resets it, including on
        // hidden cells.
        if (selectedPosition == position) {
            holder.container.setBackgroundResource(R.drawable.btn_border_8);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.container.setBackgroundResource(R.color.transparent);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_h1));
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public void setOnItemClickListener(GridGiftClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    class GridGiftViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;// 包括当前选定礼物显示的底色
        private ImageView icon;        // 礼物的图片
        private TextView nameText;     // 礼物名字
        private TextView priceText;

        public GridGiftViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item);
            icon = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            priceText = itemView.findViewById(R.id.tv_gift_price);
        }
    }

    public interface GridGiftClickListener {
        void onGiftClick(int position,GiftBean gift);
    }
}
