/*
 * Lists recharge products as cards that show the amount and a commission of ten percent of it, and
 * keeps one tapped card highlighted. A tap reports the product to ProductClickListener first, then
 * records its index and redraws every card so that only this card keeps the highlighted border.
 */
package com.lorrizo.chat.util.earn;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RechargeListResponse;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private List<RechargeListResponse.ProductlistBean> products;
    private Context context;
    /**
     * -1 means no card is highlighted yet.
     */
    private int selectedIndex = -1;

    public ProductAdapter(Context context, List<RechargeListResponse.ProductlistBean> products) {
        this.products = products;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private ProductClickListener clickListener;

    //定义一个点击事件的回调借口
    public interface ProductClickListener {
        void onProductClick(RechargeListResponse.ProductlistBean string);
    }

    //创建暴露接口
    public void setOnItemClickListener(ProductClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detail = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_earn, parent, false);
        return new ProductViewHolder(detail);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        final RechargeListResponse.ProductlistBean list = products.get(position);
        // Null entries get no text, listener or background.
        if (list != null) {
            holder.titleView.setText("对方充值¥" + list.getMoney());
            // The commission is money × 0.1 rounded to two decimals. For money "68": 6.8 × 100 =
            // 680 after Math.round, then 680 / 100f = 6.8, shown as "6.8". A non-numeric money
            // makes Float.parseFloat throw NumberFormatException.
            String tip = Math.round(Float.parseFloat(list.getMoney()) * 0.1 * 100) / 100f + "";
            SpannableStringBuilder builder = new SpannableStringBuilder("我赚" + tip + "的佣金");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF9704"));
            // The colour span starts at 2, right after the two-character prefix 我赚, and covers
            // exactly the commission digits.
            builder.setSpan(foregroundColorSpan, 2, 2 + tip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tipView.setText(builder);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is called without a null check, so setOnItemClickListener must
                    // be called before cards can be tapped.
                    clickListener.onProductClick(list);
                    selectedIndex = position;
                    // A full refresh clears the border from the previously selected card, whose
                    // index is not tracked separately.
                    notifyDataSetChanged();
                }
            });
            // The background is set on every bind so that recycled cards lose a stale highlight.
            if (selectedIndex == position) {
                holder.container.setBackgroundResource(R.drawable.btn_border_8);
            } else {
                holder.container.setBackgroundResource(R.drawable.btn_border_gray);
            }
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;

        private TextView titleView;
        private TextView tipView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);

        }
    }
}
