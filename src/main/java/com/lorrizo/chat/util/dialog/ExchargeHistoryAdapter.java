/*
 * Lists saved account entries, each one string holding an account, a name and a third field joined
 * by '$'. onBindViewHolder splits every entry and shows the first two fields. On tap it hands all
 * three fields to the ExchargeHistoryItemClickListener, if one is set.
 */
package com.lorrizo.chat.util.dialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrizo.chat.R;

/**
 * 历史账号列表
 */

public class ExchargeHistoryAdapter extends RecyclerView.Adapter<ExchargeHistoryAdapter.ViewHolder> {

    /**
     * Entries of the form "account$name$third"; the caller's array is held, not copied.
     */
    private String[] items;

    private ExchargeHistoryItemClickListener itemClickListener;

    public ExchargeHistoryAdapter(String[] items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excharge_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The '$' is escaped because split takes a regex. "a$b$c" gives three parts, but split
        // drops trailing empty strings, so "a$b$" gives only two and the row is blanked.
        final String[] parts = items[position].split("\\$");
        // Entries that don't split into exactly three parts are shown blank, with no click
        // listener, and return here.
        if (parts.length != 3) {
            holder.accountText.setText("");
            holder.nameText.setText("");
            // Clearing matters because holders are recycled and would otherwise keep the click
            // handler of an earlier entry.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.accountText.setText(parts[0]);
        holder.nameText.setText(parts[1]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The third field reaches the listener as headimg but is never displayed by
                    // this adapter.
                    itemClickListener.onItemClick(parts[0], parts[1], parts[2]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setOnItemClickListener(ExchargeHistoryItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView accountText;

        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_account);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ExchargeHistoryItemClickListener {
        void onItemClick(String account, String user_name, String headimg);
    }
}
