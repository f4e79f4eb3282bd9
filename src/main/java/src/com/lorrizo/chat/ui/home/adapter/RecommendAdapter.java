package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.HomeRecommendResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the recommended-user list. It keeps its own copy of the items, so the caller's list
 * can change without touching the rows until updateData is called.
 */
public class RecommendAdapter extends
        RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

    private Context context;

    private List<HomeRecommendResponse.RecommendBean> items = new ArrayList<>();

    RoundedCorners cornerTransform;

    private final RequestOptions requestOptions;

    private boolean hideCallInfo;

    /**
     * The flag for hiding call info is read from prefs only here. A later change to the stored
     * value reaches only a newly built adapter.
     */
    public RecommendAdapter(Context context, List<HomeRecommendResponse.RecommendBean> items) {
        this.context = context;
        this.items.addAll(items);
        cornerTransform = new RoundedCorners(10);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);
        // static call; the options it returns are not kept
        RequestOptions.bitmapTransform(cornerTransform);
        hideCallInfo = PrefHelper.getString("kucool").equals("1");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rows are recycled, so each branch below sets the visibility and content of the views it
     * handles. A branch that left a view alone would show the state of a previous row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder viewHolder,
                                 int position) {

        HomeRecommendResponse.RecommendBean recommend = items.get(position);

        // A null entry binds nothing, and no view is reset for it.
        if (recommend != null) {

            Glide.with(context)
                    .load(recommend.getIcon())
                    .apply(requestOptions)
                    .into(viewHolder.avatarView);

            viewHolder.nearLayout.setVisibility(View.GONE);

            // An online value of "0" shows the icon. Any other value, including an empty string,
            // hides it.
            if (recommend.getOnline().equals("0")) {
                //在线
                viewHolder.onlineIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.onlineIcon.setVisibility(View.GONE);
            }

            // Prefixing "" turns a null nickname into the text "null" instead of passing null to
            // setText.
            viewHolder.nameText.setText("" + recommend.getNickname());
            // Only sex "1" gets the girl styling. Every other value gets the boy styling.
            if (recommend.getSex().equals("1")) {
                viewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                viewHolder.genderIcon.setImageResource(R.drawable.icon_girl);
            } else {
                viewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                viewHolder.genderIcon.setImageResource(R.drawable.icon_boy);
            }

            viewHolder.ageText.setText(recommend.getAge());

            if (recommend.getIsauth().equals("1")) {
                //认证
                viewHolder.authIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authIcon.setVisibility(View.GONE);
            }

            // The rate tag needs both a non-empty rate and sex "1". For example, a rate of "80%"
            // shows as "接通率:80%".
            String tag = recommend.getCallsuccesrate();
            if (!StringUtils.isEmpty(tag) && recommend.getSex().equals("1")) {
                //女性用户
                viewHolder.rateTagText.setVisibility(View.VISIBLE);
                viewHolder.rateTagText.setText("接通率:" + tag);
            } else {
                viewHolder.rateTagText.setVisibility(View.GONE);
            }

            int voiceCallTime = recommend.getVoicecalltime();
            int videocalltime = recommend.getVideocalltime();
            if (voiceCallTime != 0 || videocalltime != 0) {
                if (hideCallInfo) {
                    viewHolder.rateTimeIcon.setVisibility(View.GONE);
                    viewHolder.rateTimeText.setVisibility(View.GONE);
                    viewHolder.rateTagText.setVisibility(View.GONE);
                } else {
                    // On a tie the voice icon and voice minutes win. For example, voice 5 and
                    // video 5 shows the audio icon with 5 minutes.
                    if (voiceCallTime >= videocalltime) {
                        //语音通话多
                        viewHolder.rateTimeIcon.setImageResource(R.drawable.msg_icon_audio_t);

                        // Sex "1" gets the 接通 wording and everyone else gets 拨通. Both the voice
                        // branch and the video branch follow this rule.
                        if (recommend.getSex().equals("1")) {
                            viewHolder.rateTimeText.setText("接通" + voiceCallTime + "分钟");
                        } else {
                            viewHolder.rateTimeText.setText("拨通" + voiceCallTime + "分钟");
                        }

                    } else {
                        //视频通话多
                        viewHolder.rateTimeIcon.setImageResource(R.drawable.msg_icon_video_t);
                        if (recommend.getSex().equals("1")) {
                            viewHolder.rateTimeText.setText("接通" + videocalltime + "分钟");
                        } else {
                            viewHolder.rateTimeText.setText("拨通" + videocalltime + "分钟");
                        }
                    }

                    viewHolder.rateTimeIcon.setVisibility(View.VISIBLE);
                    viewHolder.rateTimeText.setVisibility(View.VISIBLE);
                }

            } else {
                viewHolder.rateTimeIcon.setVisibility(View.GONE);
                viewHolder.rateTimeText.setVisibility(View.GONE);
                viewHolder.rateTagText.setVisibility(View.GONE);
            }

            // call info is always hidden in the end
            viewHolder.rateTimeIcon.setVisibility(View.GONE);
            viewHolder.rateTimeText.setVisibility(View.GONE);
            viewHolder.rateTagText.setVisibility(View.GONE);

            // For sex "1" a non-empty ability takes priority over the signature. Otherwise a
            // non-empty signature is shown, and when neither applies both layouts are hidden.
            String ability = recommend.getAbility();
            String sign = recommend.getTxtsign();
            if (!StringUtils.isEmpty(ability) && recommend.getSex().equals("1")) {
                viewHolder.abilityLayout.setVisibility(View.VISIBLE);
                viewHolder.signLayout.setVisibility(View.GONE);
                viewHolder.abilityText.setText(ability);
            } else if (!StringUtils.isEmpty(sign)) {
                viewHolder.abilityLayout.setVisibility(View.GONE);
                viewHolder.signLayout.setVisibility(View.VISIBLE);
                viewHolder.signText.setText(sign);
            } else {
                viewHolder.abilityLayout.setVisibility(View.GONE);
                viewHolder.signLayout.setVisibility(View.GONE);
            }

            // The listener is attached again on every bind and captures this row's bean. A
            // recycled view therefore opens the profile of the user it now shows.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, recommend.getUserid());
                }
            });

            //主播等级: 等级#标签
            String lable = recommend.getAnchorsort();
            if (StringUtils.isEmpty(lable)) {
                viewHolder.labelText.setVisibility(View.GONE);
            } else {
                viewHolder.labelText.setVisibility(View.VISIBLE);
                // Example: "2#abc" gets the msg_ic_host2 background and the text "abc". A level
                // other than 1, 2 or 3 sets no background, so the recycled view keeps its old one.
                String[] lables = lable.split("#");
                if (lables[0].equals("1")) {
                    viewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host1);
                } else if (lables[0].equals("2")) {
                    viewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host2);
                } else if (lables[0].equals("3")) {
                    viewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host3);
                }

                viewHolder.labelText.setText(lables[1]);
            }
        }
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_recommend, viewGroup, false);
        return new RecommendViewHolder(view);
    }


    /**
     * Replaces the whole list and redraws every row. Later changes to newData are not seen,
     * because its items are copied.
     */
    public void updateData(List<HomeRecommendResponse.RecommendBean> newData) {
        items.clear();
        items.addAll(newData);
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once per inflated item so binding does no findViewById calls.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;

        private ImageView avatarView;

        private LinearLayout nearLayout;

        private TextView nearText;

        private ImageView onlineIcon;

        private TextView nameText;

        private LinearLayout contentLayout;

        private ImageView genderIcon;

        private TextView ageText;

        private ImageView authIcon;

        private ImageView rateTimeIcon;

        private TextView rateTimeText;

        private TextView rateTagText;

        private LinearLayout abilityLayout;

        private TextView abilityText;

        private LinearLayout signLayout;

        private TextView signText;

        private TextView labelText;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            avatarView = itemView.findViewById(R.id.iv_header);
            nearLayout = itemView.findViewById(R.id.ll_near);
            nearText = itemView.findViewById(R.id.tv_near);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            nameText = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.ll_content);
            genderIcon = itemView.findViewById(R.id.iv_tag);
            ageText = itemView.findViewById(R.id.tv_tag);
            authIcon = itemView.findViewById(R.id.iv_auth);
            rateTimeIcon = itemView.findViewById(R.id.iv_rate_time);
            rateTimeText = itemView.findViewById(R.id.tv_rate_time);
            rateTagText = itemView.findViewById(R.id.tv_rate_tag);
            abilityLayout = itemView.findViewById(R.id.ll_ability);
            abilityText = itemView.findViewById(R.id.tv_ability);
            signLayout = itemView.findViewById(R.id.ll_sign);
            signText = itemView.findViewById(R.id.tv_sign);

            labelText=itemView.findViewById(R.id.tv_lable);
        }
    }

}
