/*
 * Shows a list of numbers, each with a title beside it, and reports a tapped row's index and
 * number to a listener. Rows come from two parallel lists held by reference, and the number list
 * sets the row count. Each bound row gets a click handler that passes its position on. The
 * listener is supplied separately through setListener and has to be set before any row is tapped,
 * because the click handler calls it without checking for null.
 */
package com.lorrizo.chat.util.dialog.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

import java.util.List;

public class NumMenuAdapter extends RecyclerView.Adapter<NumMenuAdapter.NumViewHolder> {

    /**
     * Parallel to titles: index i in each list describes the same row.
     */
    private List<String> numbers;
    private List<String> titles;
    private NumMenuAdapter.OnNumSelectedListener listener;

    public NumMenuAdapter(List<String> numbers, List<String> titles) {
        this.numbers = numbers;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // The row count follows numbers alone, so titles needs at least as many entries, or
        // binding a row past its end fails.
        return numbers.size();
    }

    @Override
    @NonNull
    public NumMenuAdapter.NumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumMenuAdapter.NumViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_num_menu, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull NumMenuAdapter.NumViewHolder holder, final int position) {
        holder.numView.setText(numbers.get(position));
        holder.titleView.setText(titles.get(position));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time and the list is held by reference, so the
                // bounds are checked again when the click happens.
                if (position < numbers.size()) {
                    listener.onSelected(position,numbers.get(position));
                }
            }
        });
    }


    class NumViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView numView;
        private TextView titleView;

        public NumViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public void setListener(OnNumSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNumSelectedListener{
        void onSelected(int position,String num);
    }
}
