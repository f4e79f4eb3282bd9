/*
 * Lists number choices; each row shows a value from titles and a label from subtitles at the same
 * index. Tapping a row sends its index and its title to the NumMenuClickListener.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;

import java.util.List;

public class NumMenuAdapter extends RecyclerView.Adapter<NumMenuAdapter.NumMenuViewHolder> {

    /**
     * titles sets the row count. subtitles is read at the same index, so it needs at least as many
     * entries, or binding throws IndexOutOfBoundsException.
     */
    private List<String> titles;
    private List<String> subtitles;

    private NumMenuClickListener listener;

    public NumMenuAdapter(List<String> titles, List<String> subtitles) {
        this.titles = titles;
        this.subtitles = subtitles;
    }

    @NonNull
    @Override
    public NumMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_num_menu, parent, false);
        return new NumMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumMenuViewHolder holder, final int position) {
        holder.numText.setText(titles.get(position));
        holder.titleText.setText(subtitles.get(position));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so this check guards against titles having
                // shrunk since the row was bound.
                if (position < titles.size()) {
                    // Called without a null check, so setOnItemClickListener must run before any
                    // row is tapped.
                    listener.onNumClick(position, titles.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setOnItemClickListener(NumMenuClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    class NumMenuViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole row is the click target, not just its two texts.
         */
        private RelativeLayout container;
        private TextView numText;// 数字
        private TextView titleText;// 显示的名称

        public NumMenuViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_item);
            numText = itemView.findViewById(R.id.tv_num);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface NumMenuClickListener {
        void onNumClick(int position, final String title);
    }

}
