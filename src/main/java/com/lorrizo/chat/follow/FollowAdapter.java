/*
 * Binds a list of followed users to RecyclerView rows. Each row shows a nickname, signature,
 * avatar, gender tag, age, a VIP badge and an authentication badge. The adapter keeps its own copy
 * of the list: the constructor fills it, and replaceData swaps it wholesale and redraws every row.
 * Tapping a row body hands the row's position, user id and nickname to the registered
 * OnItemClickListener, while tapping the avatar opens that user's profile page directly.
 * ViewHolder2 looks up each row's views once and keeps them for reuse across binds.
 */
package com.lorrizo.chat.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder2> {

    /**
     * The adapter's own copy; addAll copies the caller's elements, so a caller may keep and change
     * its own list without affecting the rows until it calls replaceData.
     */
    private List<FollowResponse.FollowBean> follows = new ArrayList<>();
    private Context context;
    /**
     * The context is kept for opening the profile page from avatar taps; the caller's list must be
     * non-null because addAll iterates over it.
     */
    public FollowAdapter(Context context, List<FollowResponse.FollowBean> follows) {
        this.context = context;
        this.follows.addAll(follows);
    }

    @Override
    public int getItemCount() {
        return this.follows.size();
    }

    /**
     * Clears and refills the adapter's copy, then signals a full change, so every visible row is
     * rebound; passing an empty list empties the view.
     */
    public void replaceData(List<FollowResponse.FollowBean> follows) {

        this.follows.clear();
        this.follows.addAll(follows);

        notifyDataSetChanged();

    }

    /**
     * Must be set before a row body is tapped, because the row click handler calls it without a
     * check.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, final int position) {

        // Null entries are skipped entirely, so a recycled row keeps whatever it was last bound
        // to.
        FollowResponse.FollowBean info = follows.get(position);
        if (info != null) {
            final String userId = info.getUserid();
            final String nickname = info.getNickname();
            String signStr = info.getTxtsign();
            String headerUrl = info.getIcon();

            // Empty text is written explicitly so a recycled row does not keep the previous user's
            // nickname; the signature below follows the same rule.
            if (!StringUtils.isEmpty(nickname)) {
                holder.nicknameView.setText(nickname);
            } else {
                holder.nicknameView.setText("");
            }
            if (!StringUtils.isEmpty(signStr)) {
                holder.signView.setText(signStr);
            } else {
                holder.signView.setText("");
            }
            if (!StringUtils.isEmpty(headerUrl)) {
                ImageLoader.getInstance().displayImage(headerUrl, holder.headerView, MyApplication.getAvatarDisplayOptions());

            } else {
                // An empty address cancels any pending load and shows the options' empty-address image.
                ImageLoader.getInstance().displayImage(null, holder.headerView, MyApplication.getAvatarDisplayOptions());
            }
            // Listeners are reassigned on every bind, so a recycled holder always reports the
            // values of the row it now shows, with the position passed to this bind.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    listener.onItemClick(position, userId, nickname);
                }
            });
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A user without an id has no profile to open, so the avatar tap is ignored.
                    if (StringUtils.isEmpty(userId))
                        return;
                    PersonActivity.start(context, userId);

                }
            });
            // sex "1" is shown with the girl tag
            if (info.getSex().equals("1")) {
                holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
                holder.sexView.setImageResource(R.drawable.icon_girl);
            } else {
                holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
                holder.sexView.setImageResource(R.drawable.icon_boy);
            }
            // Concatenating with an empty string yields a String whatever type getAge returns, so
            // the text overload of setText is the one called.
            holder.ageView.setText("" + info.getAge());

            // Maps level codes to badges: "1" is blue, "2" violet and "3" gold. Any other code,
            // such as "0", hides the badge. The value must be non-null, because switching on a
            // null String throws NullPointerException.
            String vip = info.getIsvip();
            switch (vip) {
                case "1":
                    holder.vipView.setImageResource(R.drawable.vip_icon_blue);
                    holder.vipView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.vipView.setImageResource(R.drawable.vip_icon_violet);
                    holder.vipView.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.vipView.setImageResource(R.drawable.vip_icon_gold);
                    holder.vipView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.vipView.setVisibility(View.GONE);
                    break;
            }
            String auth = info.getIsauth();
            // Only "1" shows the authentication badge; every other value hides it, so a recycled
            // row never keeps a stale badge.
            if (auth.equals("1")) {
                holder.authView.setVisibility(View.VISIBLE);
            } else {
                holder.authView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so that the row's layout parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_focus, parent, false);
        ViewHolder2 viewHolder = new ViewHolder2(view);
        return viewHolder;
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById on every scroll.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView headerView;
        private ImageView onlineView;
        private TextView nicknameView;
        private ImageView topView;
        private TextView signView;
        private ImageView greetView;
        private LinearLayout sexLayout;
        private ImageView sexView;
        private TextView ageView;
        private ImageView vipView;
        private ImageView authView;

        public ViewHolder2(View itemView) {
            super(itemView);


            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            headerView = (CircleImageView) itemView.findViewById(R.id.iv_header);
            onlineView = (ImageView) itemView.findViewById(R.id.iv_online);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            topView = (ImageView) itemView.findViewById(R.id.iv_settop);
            signView = (TextView) itemView.findViewById(R.id.tv_sign);
            greetView = (ImageView) itemView.findViewById(R.id.iv_hi);
            sexLayout = (LinearLayout) itemView.findViewById(R.id.ll_sex);
            sexView = (ImageView) itemView.findViewById(R.id.iv_sex);
            ageView = (TextView) itemView.findViewById(R.id.tv_age);
            vipView = (ImageView) itemView.findViewById(R.id.iv_vip);
            authView = (ImageView) itemView.findViewById(R.id.iv_auth);
        }

    }

    /**
     * Implemented by the host to react to taps on a row body; it receives the bound position plus
     * the user's id and nickname.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String userId, String nickname);
    }
}
