/*
 * Shows recharge products, each with a rounded icon loaded through Glide, an HTML-formatted title
 * and subtitle, a price, a cash amount with a fixed suffix, and an optional label badge. The
 * adapter copies the products into its own list. setData swaps that list and redraws all rows. A
 * tap on a product's content layout hands the product to the listener registered with
 * setOnItemClickListener.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    /**
     * Owned copy of the products; changes to the caller's list reach it only through setData.
     */
    private List<RechargeListResponse.ProductlistBean> products = new ArrayList<>();
    private Context context;
    private final RequestOptions imageOptions;
    private RechargeItemClickListener itemClickListener;

    public RechargeAdapter(Context context, List<RechargeListResponse.ProductlistBean> products) {
        this.products.addAll(products);
        this.context = context;
        // One options object serves every row: it shows the default placeholder while loading and
        // rounds corners with a radius of 10 pixels.
        imageOptions = new RequestOptions();
        RoundedCorners transformation = new RoundedCorners(10);
        // 请求控制器
        imageOptions.placeholder(R.drawable.user_default);
        imageOptions.transform(transformation);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        final RechargeListResponse.ProductlistBean product = products.get(position);
        if (product != null) {
            Glide.with(context)
                    .load(product.getIcon())
                    .apply(imageOptions)
                    .into(holder.icon);
            // The text may contain backslash-escaped quotes. Each backslash-quote pair is turned
            // into a plain quote before Html.fromHtml parses it, so an attribute value written as
            // \"red\" is read as "red".
            Spanned spanned = Html.fromHtml(product.getTitle().replace("\\\"", "\""));
            holder.title.setText(spanned);
            Spanned spanned2 = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
            holder.hint.setText(spanned2);
            // The price gets a ¥ prefix and the cash a fixed suffix, so money 6 shows as ¥6.
            holder.price.setText("¥" + product.getMoney());
            holder.adPrice.setText(product.getCash() + "聊币");
            // The badge is shown only for a non-empty label and is otherwise set to GONE. A
            // recycled row therefore never keeps another product's badge, and the badge takes no
            // space when absent.
            if (!StringUtils.isEmpty(product.getLabel())) {
                holder.favorite.setText(product.getLabel());
                holder.favorite.setVisibility(View.VISIBLE);
            } else {
                holder.favorite.setVisibility(View.GONE);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the product captured for this row. setOnItemClickListener must
                    // have been called first.
                    itemClickListener.onProductClick(product);
                }
            });
        }
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge, parent, false);
        return new RechargeViewHolder(itemView);
    }

    public void setData(List<RechargeListResponse.ProductlistBean> products) {
        // Clearing and then adding replaces the contents rather than appending to them, and the
        // full notify rebinds every row.
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RechargeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface RechargeItemClickListener {
        void onProductClick(RechargeListResponse.ProductlistBean product);
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private ImageView icon;
        private TextView adPrice;
        private TextView favorite;
        private TextView title;
        private TextView hint;
        private TextView price;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            icon = (ImageView) itemView.findViewById(R.id.iv_ad);
            adPrice = (TextView) itemView.findViewById(R.id.tv_ad_price);
            favorite = (TextView) itemView.findViewById(R.id.tv_fav);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            hint = (TextView) itemView.findViewById(R.id.tv_hint);
            price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
