/*
 * Shows recharge products as selectable rows, each titled with the product's money and with a tip
 * line whose commission is a tenth of that money, rounded to two decimals and colored.
 * onBindViewHolder fills each row and installs a click handler. The handler reports the product to
 * the EarnClickListener, records selectedPosition and rebinds the whole list, so one row at a time
 * carries the highlighted border. setOnItemClickListener is expected to be called before any row
 * is tapped, since the handler calls the listener without checking it.
 */
package com.lorrizo.chat.util.dialog.EarnDialog;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RechargeListResponse;

import java.util.List;

public class EarnAdapter extends RecyclerView.Adapter<EarnAdapter.EarnViewHolder> {

    /**
     * Index of the highlighted row; -1 means none, so every row starts with the gray border.
     */
    private int selectedPosition = -1;

    private List<RechargeListResponse.ProductlistBean> products;

    private EarnClickListener listener;

    private Context context;

    /**
     * Keeps the caller's list rather than a copy; its size sets the row count.
     */
    public EarnAdapter(Context context, List<RechargeListResponse.ProductlistBean> products) {
        this.products = products;
        this.context = context;
    }

    @NonNull
    @Override
    public EarnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn, parent, false);
        return new EarnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EarnViewHolder holder, final int position) {
        final RechargeListResponse.ProductlistBean product = products.get(position);
        if (product != null) {
            holder.titleText.setText("对方充值¥" + product.getMoney());
            // Float times the double 0.1 gives a double, Math.round returns a long, and dividing
            // by 100f gives a float. Money "50" gives 500 after rounding, so s is "5.0"; "99.9"
            // gives about 999.00002, rounded to 999, so s is "9.99". A money string that is not a
            // number makes parseFloat throw.
            String s = "" + Math.round((Float.parseFloat(product.getMoney()) * 0.1) * 100) / 100f;
            SpannableStringBuilder builder = new SpannableStringBuilder("我赚" + s + "的佣金");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF9704"));
            // The span starts at 2 because the text before s is two characters long, and it ends
            // at s.length() + 2 so that only the amount is colored.
            builder.setSpan(span, 2, s.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tipText.setText(builder);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProductSelected(product);

                    selectedPosition = position;
                    // A full rebind is used so the previously selected row also loses its
                    // highlight.
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                holder.container.setBackgroundResource(R.drawable.btn_border_8);
            } else {
                holder.container.setBackgroundResource(R.drawable.btn_border_gray);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnItemClickListener(EarnClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    class EarnViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView titleText;
        private TextView tipText;

        public EarnViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_content);
            titleText = itemView.findViewById(R.id.tv_title);
            tipText = itemView.findViewById(R.id.tv_tip);
        }
    }

    public interface EarnClickListener {
        void onProductSelected(RechargeListResponse.ProductlistBean product);
    }
}
