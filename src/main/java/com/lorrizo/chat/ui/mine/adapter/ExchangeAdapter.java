/*
 * Shows a list of text labels in which the tapped label becomes the single highlighted choice, and
 * its index is reported to a listener. The caller's list is kept by reference. selectedPosition is
 * the one piece of state that decides which row draws the checked background.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {

    private List<String> items;
    private ExchangeItemClickListener itemClickListener;
    /**
     * -1 means no label is highlighted, since no row has that position.
     */
    private int selectedPosition = -1;

    public ExchangeAdapter(List<String> items) {
        this.items = items;
    }

    public void SetOnItemClickListener(ExchangeItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ExchangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exchange, parent, false);
        return new ExchangeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeAdapter.ExchangeViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before notifying, so the full rebind draws checked_bg on
                // this row and normal_bg on the previously chosen one.
                selectedPosition = position;
                itemClickListener.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        // Both branches set a background because a recycled holder may still carry the checked
        // background from another row.
        if (selectedPosition == position) {
            holder.label.setBackgroundResource(R.drawable.checked_bg);
        } else {
            holder.label.setBackgroundResource(R.drawable.normal_bg);
        }
    }

    class ExchangeViewHolder extends RecyclerView.ViewHolder{

        private TextView label;

        public ExchangeViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public interface ExchangeItemClickListener{
        void onItemClick(int position);
    }
}
