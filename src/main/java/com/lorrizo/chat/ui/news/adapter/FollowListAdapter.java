package com.lorrizo.chat.ui.news.adapter;

import androidx.fragment.app.FragmentActivity;

import com.lorrizo.chat.data.response.FollowResponse;

import java.util.List;

/**
 * FollowAdapter under the short names of another version: a(list) sets the rows, the listener's
 * a is a row tap and b a remark edit.
 */
public class FollowListAdapter extends FollowAdapter {

    public FollowListAdapter(FragmentActivity activity, List<FollowResponse.FollowBean> follows, boolean editable) {
        super(activity, follows, editable);
    }

    public void a(List<FollowResponse.FollowBean> follows) {
        setFollows(follows);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickListener(new FollowItemListener() {
            @Override
            public void onItemClick(int position, String userId, String nickname) {
                listener.a(position, userId, nickname);
            }

            @Override
            public void onEditClick(int position, String userId, String remark) {
                listener.b(position, userId, remark);
            }
        });
    }

    public interface OnItemClickListener {
        void a(int position, String userId, String nickname);

        void b(int position, String userId, String remark);
    }
}
