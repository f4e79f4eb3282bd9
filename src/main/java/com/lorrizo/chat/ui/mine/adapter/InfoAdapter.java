/*
 * Shows a list of strings as rows of the item_vipinfo layout: onCreateViewHolder inflates a row
 * and caches its tv_info view, and onBindViewHolder writes the string at that position into it.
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

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list appear only when the
     * RecyclerView is told to refresh.
     */
    private List<String> items;

    public InfoAdapter(List<String> items){
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        // Concatenating with an empty string shows a null element as the text "null" instead of
        // failing.
        holder.infoText.setText(""+items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public @NonNull InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipinfo, parent, false);
        return new InfoViewHolder(view);
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {

        private TextView infoText;

        public InfoViewHolder(View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.tv_info);
        }
    }
}
