/*
 * Shows a list of recommended users in a RecyclerView, one item_recommend row per bean. The
 * adapter keeps its own copy of the bean list, filled by the constructor and swapped by
 * replaceData. onBindViewHolder fills each recycled row from one bean: the avatar through Glide
 * with shared request options, then online, gender, age, verified, call-time, ability or signature
 * and a ranked label. A tap on the row opens PersonActivity for that bean's userid. The "kucool"
 * preference is read once in the constructor and can hide the call statistics on every row.
 */
package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.data.response.HomeRecommendResponse;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter's own list; the constructor and replaceData copy into it, so later changes to a
     * caller's list are not shown.
     */
    private List<HomeRecommendResponse.RecommendBean> beans = new ArrayList<>();
    /**
     * Built once and reused for every avatar load: the default image as placeholder and on error,
     * with corners rounded by bitmapPool.
     */
    private final RequestOptions requestOptions;
    /**
     * Rounded-corner transform with radius 10, handed to requestOptions in the constructor.
     */
    RoundedCorners bitmapPool;
    /**
     * True only when the "kucool" preference equals "1" at construction; later changes to that
     * preference are not seen by this adapter.
     */
    private boolean kucoolEnabled;

    public RecommendAdapter(Context context, List<HomeRecommendResponse.RecommendBean> beans) {
        this.context = context;
        this.beans.addAll(beans);
        bitmapPool = new RoundedCorners(10);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);
        requestOptions.transform(bitmapPool);
        kucoolEnabled = PrefHelper.getString("kucool").equals("1");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view below is set in both branches of its check, because a holder keeps whatever
        // the previous bean left on it.
        final HomeRecommendResponse.RecommendBean bean = beans.get(position);
        // A null bean skips binding entirely, so the row keeps the content of the bean it last
        // showed.
        if (bean != null) {
            Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(holder.avatar);
            // The near section is hidden on every row of this adapter, and nearText is never
            // filled.
            holder.nearLayout.setVisibility(View.GONE);
            if (bean.getOnline().equals("0")) {
                holder.onlineIcon.setVisibility(View.VISIBLE);
            } else {
                holder.onlineIcon.setVisibility(View.GONE);
            }
            // Appending "" turns a null nickname into the text "null" instead of passing null to
            // setText.
            holder.nameText.setText(bean.getNickname()+"");
            // Sex "1" gets the girl background and icon; any other value, including an unknown
            // one, falls to the boy style.
            if (bean.getSex().equals("1")) {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                holder.genderIcon.setImageResource(R.drawable.icon_girl);
            } else {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                holder.genderIcon.setImageResource(R.drawable.icon_boy);
            }
            holder.ageText.setText(bean.getAge());
            if (bean.getIsauth().equals("1")) {
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }
            // The connection-rate tag needs both a non-empty rate and sex "1", and the call-time
            // check below can still hide it.
            String tag = bean.getCallsuccesrate();
            if (!StringUtils.isEmpty(tag) && bean.getSex().equals("1")) {
                holder.rateTagText.setVisibility(View.VISIBLE);
                holder.rateTagText.setText("接通率:" + tag);
            } else {
                holder.rateTagText.setVisibility(View.GONE);
            }
            int vo = bean.getVoicecalltime();
            int vi = bean.getVideocalltime();
            // && binds tighter than ||, so the stats hide when both call times are zero or kucool
            // is on; hiding rateTagText here overrides the tag shown just above.
            if (vo == 0 && vi == 0 || kucoolEnabled) {
                holder.rateTimeIcon.setVisibility(View.GONE);
                holder.rateTimeText.setVisibility(View.GONE);
                holder.rateTagText.setVisibility(View.GONE);
            } else {
                // The larger minute count is shown, with audio winning ties. Voice 5 and video 8
                // show the video icon with "接通8分钟" for sex "1" and "拨通8分钟" otherwise.
                if (vo >= vi) {
                    holder.rateTimeIcon.setImageResource(R.drawable.msg_icon_audio_t);
                    if (bean.getSex().equals("1")) {
                        holder.rateTimeText.setText("接通" + vo + "分钟");
                    } else {
                        holder.rateTimeText.setText("拨通" + vo + "分钟");
                    }
                } else {
                    holder.rateTimeIcon.setImageResource(R.drawable.msg_icon_video_t);
                    if (bean.getSex().equals("1")) {
                        holder.rateTimeText.setText("接通" + vi + "分钟");
                    } else {
                        holder.rateTimeText.setText("拨通" + vi + "分钟");
                    }
                }
                holder.rateTimeIcon.setVisibility(View.VISIBLE);
                holder.rateTimeText.setVisibility(View.VISIBLE);
            }
            // Ability text takes priority but only for sex "1". Otherwise a non-empty signature
            // shows, and with neither, both sections hide.
            String ability = bean.getAbility();
            String sign = bean.getTxtsign();
            if (!StringUtils.isEmpty(ability) && bean.getSex().equals("1")) {
                holder.abilityLayout.setVisibility(View.VISIBLE);
                holder.signLayout.setVisibility(View.GONE);
                holder.abilityText.setText(ability);
            } else {
                if (!StringUtils.isEmpty(sign)) {
                    holder.abilityLayout.setVisibility(View.GONE);
                    holder.signLayout.setVisibility(View.VISIBLE);
                    holder.signText.setText(sign);
                } else {
                    holder.abilityLayout.setVisibility(View.GONE);
                    holder.signLayout.setVisibility(View.GONE);
                }
            }
            // A fresh listener on each bind captures the final bean now bound, so a recycled row
            // never opens the previous user's profile.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context,bean.getUserid());
                }
            });
            // A non-empty value is read as fields split on '#'. The first field picks the host
            // background for "1", "2" or "3" and leaves the background untouched for anything
            // else. The second field is the label text, and the label is left blank when it is missing.
            String anchor = bean.getAnchorsort();
            if(StringUtils.isEmpty(anchor)){
                holder.labelText.setVisibility(View.GONE);
            }else {
                holder.labelText.setVisibility(View.VISIBLE);
                String[] anchorSort = anchor.split("#");
                if(anchorSort[0].equals("1")){
                    holder.labelText.setBackgroundResource(R.drawable.msg_ic_host1);
                }else if(anchorSort[0].equals("2")){
                    holder.labelText.setBackgroundResource(R.drawable.msg_ic_host2);
                }else if(anchorSort[0].equals("3")){
                    holder.labelText.setBackgroundResource(R.drawable.msg_ic_host3);
                }
                holder.labelText.setText(anchorSort.length > 1 ? anchorSort[1] : "");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; they bind as rows with stale content.
        return beans.size();
    }

    /**
     * Clears and refills the adapter's own list, then redraws every row; the caller's list object
     * is not kept.
     */
    public void replaceData(List<HomeRecommendResponse.RecommendBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Looks up each view of item_recommend once per holder so binding never searches the view
     * tree; the casts assume the layout's view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemLayout;
        private ImageView avatar;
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
        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            nearLayout = (LinearLayout) itemView.findViewById(R.id.ll_near);
            nearText = (TextView) itemView.findViewById(R.id.tv_near);
            onlineIcon = (ImageView) itemView.findViewById(R.id.iv_online);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
            ageText = (TextView) itemView.findViewById(R.id.tv_tag);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
            rateTimeIcon = (ImageView) itemView.findViewById(R.id.iv_rate_time);
            rateTimeText = (TextView) itemView.findViewById(R.id.tv_rate_time);
            rateTagText = (TextView) itemView.findViewById(R.id.tv_rate_tag);
            abilityLayout = (LinearLayout) itemView.findViewById(R.id.ll_ability);
            abilityText = (TextView) itemView.findViewById(R.id.tv_ability);
            signLayout = (LinearLayout) itemView.findViewById(R.id.ll_sign);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            labelText = (TextView) itemView.findViewById(R.id.tv_lable);
        }
    }
}
