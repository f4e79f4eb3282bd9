/*
 * Lists postage options, each with a threshold that is compared against the user's userTalktime.
 * The comparison decides whether the row is enabled and whether it is drawn in the normal or
 * dimmed color. selectedPosition marks the current choice and is drawn in the primary color. A tap
 * reports its position to the listener, moves the selection and rebinds every row. setData
 * replaces the options, the user value and the selection together, so the three stay consistent.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.PostageBean;

import java.util.ArrayList;
import java.util.List;

public class PostageAdapter extends RecyclerView.Adapter<PostageAdapter.PostageViewHolder> {

    private List<PostageBean> postages = new ArrayList<>();
    /**
     * The user value that each option's threshold is compared against; keeping it here means every
     * bind uses the same one.
     */
    private int userTalktime;
    private Context context;
    /**
     * Index of the chosen option, taken from the caller. An index outside the list simply
     * highlights no row.
     */
    private int selectedPosition;
    private PostageItemClickListener itemClickListener;

    public PostageAdapter(Context context, List<PostageBean> postages, int userTalktime, int postageIndex) {
        this.context = context;
        this.postages.addAll(postages);
        this.userTalktime = userTalktime;
        this.selectedPosition = postageIndex;
    }

    @Override
    public int getItemCount() {
        return postages.size();
    }

    @NonNull
    @Override
    public PostageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_postage_setting, parent, false);
        return new PostageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PostageViewHolder holder, int position) {
        PostageBean item = postages.get(position);
        if (item != null) {
            // The threshold arrives as a string and is parsed on each bind. With userTalktime 60,
            // an option at "50" is enabled in text_h1 and one at "80" is disabled in text_h3. A
            // disabled layout does not fire its click listener on a tap.
            if (userTalktime >= Integer.parseInt(item.getTalktime())) {
                holder.postage.setTextColor(context.getResources().getColor(R.color.text_h1));
                holder.talktime.setTextColor(context.getResources().getColor(R.color.text_h1));
                holder.layout.setEnabled(true);
            } else {
                holder.postage.setTextColor(context.getResources().getColor(R.color.text_h3));
                holder.talktime.setTextColor(context.getResources().getColor(R.color.text_h3));
                holder.layout.setEnabled(false);
            }
            // This runs after the enable branch, so the selection color overrides either the
            // normal or the dimmed color.
            if(position == selectedPosition){
                holder.postage.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.talktime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            holder.postage.setText(item.getPostage()+"聊币/分钟");
            holder.talktime.setText("接通率"+item.getTalktime()+"%以上");
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the new position first; storing the selection and
                    // redrawing follow.
                    itemClickListener.onPostageSelected(position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setData(List<PostageBean> postages, int talktime, int postageIndex) {
        this.userTalktime = talktime;
        this.selectedPosition = postageIndex;
        this.postages.clear();
        this.postages.addAll(postages);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PostageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface PostageItemClickListener {
        void onPostageSelected(int position);
    }

    public class PostageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private TextView postage;
        private TextView talktime;

        public PostageViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            postage = (TextView) itemView.findViewById(R.id.tv_postage);
            talktime = (TextView) itemView.findViewById(R.id.tv_talktime);
        }
    }
}
