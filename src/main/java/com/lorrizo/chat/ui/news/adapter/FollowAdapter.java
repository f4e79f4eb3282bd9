/*
 * Adds a long-press remark edit to the rows drawn by follow.FollowAdapter. It keeps its own copy
 * of the list so that a bound position can be mapped back to its FollowBean. The listener is
 * handed to the base class for taps and kept here for long presses.
 */
package com.lorrizo.chat.ui.news.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.FollowResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow and fans rows, drawn like follow.FollowAdapter. When editable (own follow list), a long
 * press on a row asks to edit its remark through onEditClick.
 */
public class FollowAdapter extends com.lorrizo.chat.follow.FollowAdapter {
    /**
     * Copy kept beside the base class's data. setFollows must be used to replace data so the two
     * lists stay the same length and order.
     */
    private final List<FollowResponse.FollowBean> follows = new ArrayList<>();
    private final boolean editable;
    private FollowItemListener itemListener;

    public FollowAdapter(FragmentActivity activity, List<FollowResponse.FollowBean> follows, boolean editable) {
        super(activity, follows);
        this.follows.addAll(follows);
        this.editable = editable;
    }

    public void setFollows(List<FollowResponse.FollowBean> follows) {
        this.follows.clear();
        this.follows.addAll(follows);
        // replaceData updates the base adapter's list, while the lines above update the copy that
        // onBindViewHolder reads.
        replaceData(follows);
    }

    public void setOnItemClickListener(FollowItemListener listener) {
        this.itemListener = listener;
        // Stores the listener locally so the long-press handler can reach onEditClick, and passes
        // it up so the base class still handles plain taps.
        super.setOnItemClickListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, final int position) {
        super.onBindViewHolder(holder, position);
        final FollowResponse.FollowBean info = follows.get(position);
        View content = holder.itemView.findViewById(R.id.rl_content);
        // Rows of a non-editable list, rows with a null entry, and rows whose layout has no
        // rl_content get no long-press handler.
        if (!editable || info == null || content == null) {
            return;
        }
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    // The nickname is passed as the current remark to edit.
                    itemListener.onEditClick(position, info.getUserid(), info.getNickname());
                }
                // Returning true consumes the long press, so it does not also count as a plain
                // tap.
                return true;
            }
        });
    }

    public interface FollowItemListener extends OnItemClickListener {
        void onEditClick(int position, String userId, String remark);
    }
}
