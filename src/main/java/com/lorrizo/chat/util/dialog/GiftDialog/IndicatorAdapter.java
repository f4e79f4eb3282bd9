/*
 * Draws a row of tab titles. The selected tab is shown in the primary color with a visible
 * underline. Tapping a title, or calling setSelectedPosition, moves the selection and refreshes
 * only the old and the new rows. Only the tap also informs the IndicatorClickListener.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrizo.chat.R;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {

    private List<String> titles;

    private Context context;
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int selectedPosition = 0;
    /**
     * Public, so it can also be assigned directly rather than through setOnItemClickListener.
     */
    public IndicatorClickListener listener;


    public IndicatorAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @NonNull
    @Override
    public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator, parent, false);
        return new IndicatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorViewHolder holder, final int position) {
        // 显示 title
        holder.titleText.setText(titles.get(position));
        // 根据当前的状态改变当前 title 的形式
        if (selectedPosition == position) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.indicatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_h2));
            holder.indicatorLine.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is saved first so that row can be rebound without its highlight.
                // Going from tab 0 to tab 2 rebinds rows 0 and 2 and leaves the rest untouched;
                // tapping the already selected tab notifies the same row twice.
                int temp = selectedPosition;
                selectedPosition = position;
                // 要更新两个 item
                notifyItemChanged(temp);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onIndicatorClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Moves the highlight the same way a tap does but never calls the listener.
     */
    public void setSelectedPosition(int selectedPosition){
        int temp = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }

    class IndicatorViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private View indicatorLine;

        public IndicatorViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_indicator);
            indicatorLine = itemView.findViewById(R.id.indicator_line);
        }
    }

    public interface IndicatorClickListener {
        void onIndicatorClick(int position);
    }
}
