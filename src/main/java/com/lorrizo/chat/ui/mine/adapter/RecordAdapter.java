/*
 * Shows account records, each with a title, a date time, an amount, an optional explanation and an
 * optional pay status. An add or subtract icon is chosen from the sign of the amount. Records are
 * copied into the adapter's own list, and setData replaces them and redraws all rows. There is no
 * click handling.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RecordResponse;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private List<RecordResponse.IncomeBean> records = new ArrayList<>();

    public RecordAdapter(List<RecordResponse.IncomeBean> records) {
        this.records.addAll(records);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        RecordResponse.IncomeBean item = records.get(position);
        // Null records leave their row unbound.
        if (item != null) {
            holder.title.setText(item.getTitle());
            holder.date.setText(item.getDatetime());
            String money = item.getNumber();
            // The sign is read from the text: "-20" picks icon_record_sub, while "20" or "+20"
            // picks icon_record_add. The amount itself is shown unchanged.
            if (money.startsWith("-")) {
                holder.icon.setImageResource(R.drawable.icon_record_sub);
            } else {
                holder.icon.setImageResource(R.drawable.icon_record_add);
            }
            holder.money.setText(money);
            // A null explanation is written as an empty string, so a recycled row does not keep
            // the previous record's text.
            if (item.getExplain() != null) {
                holder.explain.setText(item.getExplain());
            } else {
                holder.explain.setText("");
            }
            // An empty status hides the view with GONE. Otherwise the status text is set and the
            // view is made visible again, since a recycled row may have been hidden.
            if (StringUtils.isEmpty(item.getPaystatus())) {
                holder.payStatus.setVisibility(View.GONE);
            } else {
                holder.payStatus.setText(item.getPaystatus());
                holder.payStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record, parent, false);
        return new RecordViewHolder(itemView);
    }

    public void setData(List<RecordResponse.IncomeBean> records) {
        // Clearing first makes this a replacement rather than an append.
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView date;
        private TextView money;
        private TextView payStatus;
        private TextView explain;

        public RecordViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            explain = (TextView) itemView.findViewById(R.id.tv_explain);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            payStatus = (TextView) itemView.findViewById(R.id.tv_pay_status);
        }
    }
}
