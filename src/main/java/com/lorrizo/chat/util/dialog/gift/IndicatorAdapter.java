/*
 * Shows category tab titles in a row, marking one selected tab with the primary colour and a
 * visible underline. A tap moves the highlight and then reports the tab index to
 * IndicatorClickListener. setSelectedPosition moves the highlight without reporting, so code that
 * follows the grid can update the tab without triggering a scroll.
 */
package com.lorrizo.chat.util.dialog.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {

    private Context context;
    private List<String> titles;
    /**
     * Starts at 0, so the first tab is highlighted before any tap or page change.
     */
    private int selectedPosition = 0;
    public IndicatorClickListener listener;

    public IndicatorAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View detail = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_indicator, parent, false);
        return new IndicatorViewHolder(detail);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorViewHolder holder, final int position) {
        holder.titleView.setText(titles.get(position));
        if (selectedPosition == position) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_h2));
            // INVISIBLE keeps the line's space, so titles do not shift when the selection moves.
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the old and new rows are rebound. Tapping the current tab rebinds it twice
                // and still calls the listener.
                int lastPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastPosition);
                notifyItemChanged(selectedPosition);

                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    /**
     * Same two-row refresh as a tap, for callers that keep the tab in step with the grid; the
     * listener is not called.
     */
    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    public interface IndicatorClickListener {
        // 实际传递的参数根据需要来确定
        void onClick(int position);
    }

    public void setOnItemClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }

    class IndicatorViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View lineView;

        public IndicatorViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_indicator);
            lineView = (View) itemView.findViewById(R.id.indicator_line);
        }
    }
}
