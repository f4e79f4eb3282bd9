/*
 * Lets callers use a simpler two-method listener, which it wraps in a FollowItemListener so both
 * taps and remark edits reach the caller.
 */
package com.lorrizo.chat.ui.news.adapter;

import androidx.fragment.app.FragmentActivity;

import com.lorrizo.chat.data.response.FollowResponse;

import java.util.List;

/**
 * FollowAdapter with a listener of its own: onItemClick is a row tap and onEditClick a remark edit.
 */
public class FollowListAdapter extends FollowAdapter {

    public FollowListAdapter(FragmentActivity activity, List<FollowResponse.FollowBean> follows, boolean editable) {
        super(activity, follows, editable);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // The anonymous object is a FollowItemListener, so this call resolves to FollowAdapter's
        // overload and does not call back into this method.
        setOnItemClickListener(new FollowItemListener() {
            @Override
            public void onItemClick(int position, String userId, String nickname) {
                listener.onItemClick(position, userId, nickname);
            }

            @Override
            public void onEditClick(int position, String userId, String remark) {
                listener.onEditClick(position, userId, remark);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String userId, String nickname);

        void onEditClick(int position, String userId, String remark);
    }
}
