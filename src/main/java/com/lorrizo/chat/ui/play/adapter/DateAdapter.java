/*
 * Shows date entries as cards, each with the poster's profile (avatar, gender, age, VIP badges),
 * the date's type, abilities, explanation, start day, fee and a countdown to its end. The
 * constructor copies the list and builds an ability code-to-name map from the cached
 * "cache_ability" JSON for onBindViewHolder to use. Tapping the avatar opens PersonActivity for
 * that user. Tapping delete calls the OnDeleteListener with no position. replaceData swaps in a
 * new list and redraws every row.
 */
package com.lorrizo.chat.ui.play.adapter;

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

import cn.iwgang.countdownview.CountdownView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.DateDetailResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private List<DateDetailResponse.ListBean> items = new ArrayList<>();
    private Context context;

    /**
     * Null when the cached JSON is empty or "{}". In that case the ability text isn't set at bind
     * time.
     */
    private final Map<String, String> abilityNames;
    private OnDeleteListener listener;

    /**
     * Same cache parsing as the sibling adapter. A parse error leaves a partly filled or empty map
     * rather than null.
     */
    public DateAdapter(Context context, List<DateDetailResponse.ListBean> list) {
        this.context = context;
        items.addAll(list);
        String json = CacheManager.getInstance(context).get("cache_ability");
        if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
            abilityNames = new HashMap<>();
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    abilityNames.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            abilityNames = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnDeleteListener listener) {
        // Must be set before a delete tap, because the handler calls it without a null check.
        this.listener = listener;


    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        final DateDetailResponse.ListBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // Rows missing either part return before any view is touched.
        if (bean.getUserinfo() == null || bean.getDateinfo() == null) {
            return;
        }
        final DateDetailResponse.ListBean.UserinfoBean userinfo = bean.getUserinfo();
        final DateDetailResponse.ListBean.DateinfoBean dateinfo = bean.getDateinfo();
        holder.nickname.setText(userinfo.getNickname());
        ImageLoader.getInstance().displayImage(userinfo.getIcon(), holder.header, MyApplication.getAvatarDisplayOptions());

        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonActivity.start(context, userinfo.getUserid());
            }
        });
        // "1" is treated as a girl and shows charm. Every other value shows wealth.
        if (userinfo.getSex().equals("1")) {// girl
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            holder.sexIcon.setImageResource(R.drawable.icon_girl);
            holder.valueText.setText("魅力值：" + userinfo.getCharm());
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            holder.sexIcon.setImageResource(R.drawable.icon_boy);
            holder.valueText.setText("富豪值：" + userinfo.getWealth());
        }
        // Adding "" gives setText text, not a number it could read as a resource id.
        holder.ageText.setText(userinfo.getAge() + "");
        // All badges are hidden first so a recycled row can't keep badges from an earlier user.
        holder.vipBlueIcon.setVisibility(View.GONE);
        holder.vipVioletIcon.setVisibility(View.GONE);
        holder.vipGoldIcon.setVisibility(View.GONE);
        // isvip is a comma list, and each level shows its own badge. "1,3" shows blue and gold,
        // while "0" and unknown codes show none.
        String vip[] = userinfo.getIsvip().split(",");
        for (String str : vip) {
            switch (str) {
                case "0":
                    break;
                case "1":
                    holder.vipBlueIcon.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.vipVioletIcon.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.vipGoldIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Only "0" counts as not finished. Any other value shows the done layout and the mark.
        if (dateinfo.getIsfinish().equals("0")) {
            holder.willDoText.setVisibility(View.VISIBLE);
            holder.doneLayout.setVisibility(View.GONE);
            holder.mark.setVisibility(View.GONE);
        } else {
            holder.willDoText.setVisibility(View.GONE);
            holder.doneLayout.setVisibility(View.VISIBLE);
            holder.mark.setVisibility(View.VISIBLE);
        }
        // The delete callback doesn't say which row was tapped.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete();
            }
        });
        if (dateinfo.getScene().equals("voice")) {
            holder.typeText.setText("语音通话");
        } else {
            holder.typeText.setText("视频通话");
        }
        // Each code's name plus "/" is appended, and the text is reset after each one, so it ends
        // as the full string. With {"1":"Sing","3":"Dance"}, "1,3" gives "Sing/Dance/".
        String sk[] = dateinfo.getAbility().split(",");
        StringBuffer sb = new StringBuffer();
        if (abilityNames != null) {
            for (String s : sk) {
                sb.append(abilityNames.get(s) + "/");
                holder.abilityText.setText("" + sb.toString());
            }
        }
        holder.explainText.setText(dateinfo.getExplain());
        holder.dayText.setText(dateinfo.getStartdate());
        LogUtil.log("time is :" + dateinfo.getEnddate() * 1000L + "_" + System.currentTimeMillis());
        // The end time is in seconds, so it is multiplied by 1000L into long milliseconds before
        // now is subtracted. An end 600 s away starts the countdown at 600000 ms.
        holder.countdown.start(dateinfo.getEnddate() * 1000L - System.currentTimeMillis());
        holder.costText.setText(dateinfo.getCash() + "聊币");
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates item_date without attaching it, leaving placement to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        return new DateViewHolder(view);
    }

    /**
     * Clears and refills the adapter's own copy and redraws every row. getItemCount reads
     * items.size(), so no cached count needs updating.
     */
    public void replaceData(List<DateDetailResponse.ListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up each item_date view once per inflated row.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView header;
        private TextView nickname;
        private LinearLayout sexLayout;
        private ImageView sexIcon;
        private TextView ageText;
        private TextView valueText;
        private ImageView authIcon;
        private ImageView vipBlueIcon;
        private ImageView vipVioletIcon;
        private ImageView vipGoldIcon;
        private TextView willDoText;
        private LinearLayout doneLayout;
        private TextView deleteText;
        private TextView typeText;
        private TextView abilityText;
        private TextView explainText;
        private TextView dayText;
        private CountdownView countdown;
        private TextView costText;
        private View mark;

        public DateViewHolder(@NonNull View view) {
            super(view);
            contentLayout = view.findViewById(R.id.rl_content);
            header = view.findViewById(R.id.iv_header);
            nickname = view.findViewById(R.id.tv_nickname);
            sexLayout = view.findViewById(R.id.ll_sex);
            sexIcon = view.findViewById(R.id.iv_sex);
            ageText = view.findViewById(R.id.tv_age);
            valueText = view.findViewById(R.id.ll_value);
            authIcon = view.findViewById(R.id.iv_auth);
            vipBlueIcon = view.findViewById(R.id.iv_vip_blue);
            vipVioletIcon = view.findViewById(R.id.iv_vip_violet);
            vipGoldIcon = view.findViewById(R.id.iv_vip_gold);
            willDoText = view.findViewById(R.id.tv_willdo);
            doneLayout = view.findViewById(R.id.ll_done);
            deleteText = view.findViewById(R.id.tv_delete);
            typeText = view.findViewById(R.id.tv_type);
            abilityText = view.findViewById(R.id.tv_ability);
            explainText = view.findViewById(R.id.tv_explain);
            dayText = view.findViewById(R.id.tv_day);
            countdown = view.findViewById(R.id.countdown);
            costText = view.findViewById(R.id.tv_cost);
            mark = view.findViewById(R.id.mark);
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
