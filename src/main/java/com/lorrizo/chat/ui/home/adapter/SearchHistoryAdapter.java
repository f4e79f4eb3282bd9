/*
 * Lists saved search-history entries in reverse of the order they are given. The constructor and
 * replaceData both copy the list and then reverse it, so the last element passed in shows at the
 * top. Row taps and delete-icon taps go to the HistoryActionListener with the SearchHistory object
 * itself rather than a position.
 */
package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.db.Entity.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private HistoryActionListener listener;
    private Context context;
    /**
     * The adapter's own reversed copy; the caller's list keeps its order and is not referenced.
     */
    private List<SearchHistory> histories = new ArrayList<>();

    public SearchHistoryAdapter(Context context, List<SearchHistory> histories) {
        this.context = context;
        this.histories.addAll(histories);
        Collections.reverse(this.histories);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchHistory searchHistory = histories.get(position);
        if (searchHistory != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still gets
                    // clicks; with none set, taps do nothing.
                    if (searchHistory != null && listener != null) {
                        listener.onHistoryClick(searchHistory);
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchHistory != null && listener != null) {
                        listener.onHistoryDelete(searchHistory);
                    }
                }
            });
            // Text is set after the listeners, and a null entry leaves the recycled row's previous
            // text and handlers in place.
            holder.historyText.setText(searchHistory.getHistory());
        }
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView historyText;
        private ImageView deleteIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * The reverse must follow each refill so the order matches what the constructor produced.
     */
    public void replaceData(List<SearchHistory> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
        Collections.reverse(this.histories);
        notifyDataSetChanged();
    }

    public interface HistoryActionListener {
        void onHistoryClick(SearchHistory searchHistory);
        void onHistoryDelete(SearchHistory searchHistory);
    }

    /**
     * One listener serves both row taps and delete taps.
     */
    public void setOnItemClickListener(HistoryActionListener listener) {
        this.listener = listener;
    }
}
