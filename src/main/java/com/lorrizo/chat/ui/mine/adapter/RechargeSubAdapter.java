/*
 * Shows a fixed array of strings, one text row each, with no click handling and no method to
 * replace the array. Each row inflates item_recharge_sub and writes into its tv text view.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.StringUtils;

public class RechargeSubAdapter extends RecyclerView.Adapter<RechargeSubAdapter.RechargeSubViewHolder>{

    /**
     * The array is held by reference, and getItemCount returns its length.
     */
    private String[] items;
    private Context context;

    public RechargeSubAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeSubViewHolder holder, int position) {
        String item = items[position];
        // Only non-empty strings are written to the row; empty ones set no text.
        if (!StringUtils.isEmpty(item)) {
            holder.text.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @NonNull
    @Override
    public RechargeSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_sub, parent, false);
        return new RechargeSubViewHolder(itemView);
    }

    public class RechargeSubViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public RechargeSubViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
