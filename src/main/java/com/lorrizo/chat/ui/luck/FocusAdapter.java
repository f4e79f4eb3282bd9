/*
 * Shows a list of followed users as RecyclerView rows, each filled from a FollowBean with
 * nickname, signature, avatar, gender tag, age, VIP badge and verification mark. The adapter keeps
 * its own list of beans, filled in the constructor and swapped wholesale by replaceBeans, which
 * redraws every row. Rows are inflated in inflateViewHolder and filled in bindFollowItem, and the
 * RecyclerView callbacks delegate to these two. Tapping a row body goes to a listener the host
 * sets through setOnItemClickListener, while tapping the avatar opens that user's profile screen
 * directly.
 */
package com.lorrizo.chat.ui.luck;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.ViewHolder> {

    /**
     * Owned by the adapter: the constructor and replaceBeans copy into it, so later changes to a
     * caller's list only show after replaceBeans is called.
     */
    private List<FollowResponse.FollowBean> beans = new ArrayList<>();
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        bindFollowItem(viewHolder, i);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Copies the given beans instead of keeping the caller's list; context is kept so avatar taps
     * can start the profile screen.
     */
    public FocusAdapter(Context context, List<FollowResponse.FollowBean> beans) {
        this.context = context;
        this.beans.addAll(beans);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so every view touched here is set on each branch, shown or hidden, text
     * or empty; otherwise a reused row would keep the previous user's badge or signature. A null
     * bean returns early and leaves the row as it was.
     */
    public void bindFollowItem(@NonNull ViewHolder holder, int pos) {
        FollowResponse.FollowBean bean = beans.get(pos);
        if (bean == null) return;
        final String userId = bean.getUserid();
        final String nickname = bean.getNickname();
        String singstr = bean.getTxtsign();
        String icon = bean.getIcon();

        // An empty nickname or signature is written as "" so the old text of a recycled row is
        // cleared.
        holder.nicknameText.setText(StringUtils.isEmpty(nickname) ? "" : nickname);
        if (!StringUtils.isEmpty(singstr)) {
            holder.signText.setText(singstr);
        } else {
            holder.signText.setText("");
        }
        if (!StringUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, holder.avatarImage, MyApplication.getAvatarDisplayOptions());
        } else {
            // An empty URI cancels any pending load and shows the empty-URI image, or clears the view.
            ImageLoader.getInstance().displayImage(null, holder.avatarImage, MyApplication.getAvatarDisplayOptions());
        }

        // The listener captures pos, userId and nickname at bind time and passes them to the
        // host's listener; it is replaced on each bind, so a recycled row reports the user it now
        // shows.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(pos, userId, nickname);
            }
        });
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user id there is no profile to open, so the tap is ignored.
                if (StringUtils.isEmpty(userId)) return;
                PersonActivity.start(context, userId);
            }
        });

        // A sex of "1" picks the girl tag background and icon; any other value picks the boy ones.
        if (bean.getSex().equals("1")) {
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            holder.sexImage.setImageResource(R.drawable.icon_girl);
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            holder.sexImage.setImageResource(R.drawable.icon_boy);
        }
        // Concatenating with "" turns the age into text before it reaches setText.
        holder.ageText.setText("" + bean.getAge());

        //设置VIP图标
        switch (bean.getIsvip()) {
            // "1", "2" and "3" pick the blue, violet and gold badges; any other value hides the
            // badge so a recycled row drops its old one.
            case "1":
                holder.vipImage.setImageResource(R.drawable.vip_icon_blue);
                holder.vipImage.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.vipImage.setImageResource(R.drawable.vip_icon_violet);
                holder.vipImage.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.vipImage.setImageResource(R.drawable.vip_icon_gold);
                holder.vipImage.setVisibility(View.VISIBLE);
                break;
            default:
                holder.vipImage.setVisibility(View.GONE);
                break;
        }

        // The verification mark shows only when isauth is "1".
        if (bean.getIsauth().equals("1")) {
            holder.authImage.setVisibility(View.VISIBLE);
        } else {
            holder.authImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Empties the adapter's own list, copies the new beans in, and redraws all rows because no
     * finer change is reported.
     */
    public void replaceBeans(List<FollowResponse.FollowBean> list) {
        beans.clear();
        beans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once when the row is created, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView avatarImage;
        private ImageView onlineImage;
        private TextView nicknameText;
        private ImageView settopImage;
        private TextView signText;
        private ImageView hiImage;
        private LinearLayout sexLayout;
        private ImageView sexImage;
        private TextView ageText;
        private ImageView vipImage;
        private ImageView authImage;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_header);
            onlineImage = (ImageView) itemView.findViewById(R.id.iv_online);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            settopImage = (ImageView) itemView.findViewById(R.id.iv_settop);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            hiImage = (ImageView) itemView.findViewById(R.id.iv_hi);
            sexLayout = (LinearLayout) itemView.findViewById(R.id.ll_sex);
            sexImage = (ImageView) itemView.findViewById(R.id.iv_sex);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            vipImage = (ImageView) itemView.findViewById(R.id.iv_vip);
            authImage = (ImageView) itemView.findViewById(R.id.iv_auth);
        }
    }

    private OnItemClickListener itemClickListener;

    /**
     * Must be set before any row body is tapped, since the row click handler calls this listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the position the row was bound at, plus that row user's id and nickname.
     */
    public interface OnItemClickListener {
        void onItemClick(final int pos, String userId, String nickname);
    }
}
