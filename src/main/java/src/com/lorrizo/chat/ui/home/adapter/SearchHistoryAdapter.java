package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.db.Entity.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows history in reverse of the supplied order, so the last item given appears first.
 */
public class SearchHistoryAdapter extends
        RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private Context context;

    private List<SearchHistory> items = new ArrayList<>();

    /**
     * The reversal runs on the adapter's own copy, so the caller's list keeps its order.
     */
    public SearchHistoryAdapter(Context context, List<SearchHistory> items) {
        this.context = context;
        this.items.addAll(items);
        //TODO 数据有顺序
        Collections.reverse(this.items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private HistoryListener listener;

    public interface HistoryListener {
        void onItemClick(SearchHistory item);

        void onDeleteClick(SearchHistory item);
    }


    public void setOnItemClickListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read when a click happens, not at bind time. Setting it after the rows are
     * bound still works.
     */
    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder viewHolder,
            int position) {
        SearchHistory historyItem = items.get(position);
        if (historyItem != null) {

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyItem != null && listener != null) {
                        listener.onItemClick(historyItem);
                    }


                }
            });

            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyItem != null && listener != null) {
                        listener.onDeleteClick(historyItem);
                    }

                }
            });

            viewHolder.historyText.setText(historyItem.getHistory());
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_search_history, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    /**
     * This reversal must match the one in the constructor, or the order would differ between the
     * first load and later updates.
     */
    public void updateData(List<SearchHistory> newData){
        items.clear();
        items.addAll(newData);
        //TODO 数据有顺序
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;

        private TextView historyText;

        private ImageView deleteIcon;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_item);
            historyText = itemView.findViewById(R.id.tv_history);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
