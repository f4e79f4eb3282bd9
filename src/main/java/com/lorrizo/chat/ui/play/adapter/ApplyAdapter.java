/*
 * Shows a list of applicants as cards, one row per entry, with online status, voice and video
 * availability, gender-specific call stats and ability names. The constructor copies the given
 * list and builds a code-to-name map from the cached "cache_ability" JSON, and onBindViewHolder
 * uses that map to label each row. Button taps are passed, with the row position, to the
 * OnApplyActionListener set through setOnItemClickListener. replaceData swaps in a new list and
 * redraws every row.
 */
package com.lorrizo.chat.ui.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyViewHolder> {

    /**
     * The adapter's own copy of the rows, so later changes to the caller's list don't reach it
     * until replaceData is called.
     */
    private List<DateResponse.ApplyinfoBean> items = new ArrayList<>();
    private Context context;
    /**
     * Size cached from items. getItemCount returns it, so the constructor and replaceData must
     * refresh it whenever items changes.
     */
    private int count;

    /**
     * Ability code to display name, read from the cache. It is null when the cache entry is empty
     * or "{}", and onBindViewHolder then shows the raw ability string.
     */
    private final Map<String, String> abilityNames;
    /**
     * Receives the button taps. It must be set before any bound button is tapped, because the
     * click handlers call it without a null check.
     */
    private OnApplyActionListener listener;


    /**
     * Copies the list, records its size and turns the cached ability JSON object into
     * abilityNames. For example, {"1":"Sing","3":"Dance"} gives a map with two entries.
     */
    public ApplyAdapter(Context context, List<DateResponse.ApplyinfoBean> list) {
        this.context = context;
        items.addAll(list);
        count = items.size();
        String json = CacheManager.getInstance(context).get("cache_ability");
        if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
            abilityNames = new HashMap<>();
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns non-string JSON values into their text, so each name is
                    // stored as a String.
                    abilityNames.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                // If parsing fails, the map keeps any entries added before the error, or stays
                // empty, and is never null in this branch.
                e.printStackTrace();
            }
        } else {
            abilityNames = null;
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setOnItemClickListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyViewHolder holder, final int position) {
        final DateResponse.ApplyinfoBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // Position shown as "n/total" from the cached count. The third of five rows reads "3/5".
        holder.indexText.setText((position + 1) + "/" + count);
        ImageLoader.getInstance().displayImage(bean.getIcon(), holder.header, MyApplication.getAvatarDisplayOptions());
        // The status fields are compared as the string "1", and any other value counts as off.
        if (bean.getOnline().equals("1")) {
            holder.onlineText.setText("在线");
            holder.onlineText.setBackgroundResource(R.drawable.iv_green_point);
        } else {
            holder.onlineText.setText("离线");
            holder.onlineText.setBackgroundResource(R.drawable.gray_radius);
        }

        String vostatus = bean.getVostatus();

        if (vostatus.equals("1")) {
            holder.audioStatusText.setText("可语音通话");
        } else {
            holder.audioStatusText.setText("不可语音通话");
        }
        String vistatus = bean.getVistatus();
        if (vistatus.equals("1")) {
            holder.videoStatusText.setText("可视频通话");
        } else {
            holder.videoStatusText.setText("不可视频通话");
        }
        holder.nameText.setText(bean.getNickname());
        // Girls' rows label their stats as connection rates and the others as dialing rates, using
        // the same three values.
        if (bean.getSex().equals("1")) {// girl
            holder.contentLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            holder.tagIcon.setImageResource(R.drawable.icon_girl);
            holder.rateTagText.setText("接通率" + bean.getCallsuccesrate());
            holder.audioTimeText.setText("接通" + bean.getVoicecalltime() + "分钟");
            holder.videoTimeText.setText("接通" + bean.getVideocalltime() + "分钟");
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            holder.tagIcon.setImageResource(R.drawable.icon_boy);
            holder.rateTagText.setText("拨通率" + bean.getCallsuccesrate());
            holder.audioTimeText.setText("拨通" + bean.getVoicecalltime() + "分钟");
            holder.videoTimeText.setText("拨通" + bean.getVideocalltime() + "分钟");
        }
        holder.tagText.setText(bean.getAge());
        if (bean.getIsauth().equals("1")) {
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // These four views are hidden on every bind, whatever the data holds.
        holder.indexText.setVisibility(View.GONE);
        holder.okText.setVisibility(View.GONE);
        holder.leftIcon.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.GONE);

        // Both call buttons appear only when voice and video are both "1". Otherwise only the
        // message button shows; for example, vostatus "1" with vistatus "0" hides both call
        // buttons.
        if (vostatus.equals("1") && vistatus.equals("1")) {
            holder.callMsgText.setVisibility(View.GONE);
            if (vostatus.equals("1")) {
                holder.callAudioText.setVisibility(View.VISIBLE);
            } else {
                holder.callAudioText.setVisibility(View.GONE);
            }
            if (vistatus.equals("1")) {
                holder.callVideoText.setVisibility(View.VISIBLE);
            } else {
                holder.callVideoText.setVisibility(View.GONE);
            }
        } else {
            holder.callAudioText.setVisibility(View.GONE);
            holder.callVideoText.setVisibility(View.GONE);
            holder.callMsgText.setVisibility(View.VISIBLE);
        }
        // Ability is a comma list ("1,3", or "2," as the app saves it); each known code shows as its name and "/".
        String ability = bean.getAbility();
        StringBuilder names = new StringBuilder();
        if (abilityNames != null && ability != null) {
            // split drops trailing empty strings, so "2," gives just ["2"].
            for (String key : ability.split(",")) {
                if (abilityNames.containsKey(key)) names.append(abilityNames.get(key)).append("/");
            }
        }
        // Known names keep their trailing slash: with the map above, "1,3" shows "Sing/Dance/". If
        // no code matches, the raw string such as "5" is shown.
        holder.abilityText.setText(names.length() > 0 ? names.toString() : ability);
        // Each handler captures the position this row was bound with, which can go stale if rows
        // move without a rebind.
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLeftClick(position);
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRightClick(position);
            }
        });
        holder.okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOkClick(position);
            }
        });

        holder.callAudioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAudioCallClick(position);
            }
        });
        holder.callVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoCallClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ApplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_date, parent, false);
        return new ApplyViewHolder(view);
    }

    /**
     * Clears and refills the adapter's own list, recomputes count and redraws every row, since
     * notifyDataSetChanged doesn't say which rows changed.
     */
    public void replaceData(List<DateResponse.ApplyinfoBean> list) {
        items.clear();
        items.addAll(list);
        count = items.size();
        notifyDataSetChanged();
    }


    /**
     * Looks up each item_my_date view once per inflated row, so binds reuse the references.
     */
    class ApplyViewHolder extends RecyclerView.ViewHolder {

        TextView indexText;
        ImageView header;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView onlineText;
        TextView videoStatusText;
        TextView audioStatusText;
        TextView nameText;
        LinearLayout contentLayout;
        ImageView tagIcon;
        TextView tagText;
        ImageView authIcon;
        TextView rateTagText;
        LinearLayout audioLayout;
        TextView audioTimeText;
        LinearLayout videoLayout;
        TextView videoTimeText;
        LinearLayout abilityLayout;
        TextView abilityText;
        LinearLayout signLayout;
        TextView signText;
        TextView okText;
        TextView callAudioText;
        TextView callVideoText;
        TextView callMsgText;

        public ApplyViewHolder(@NonNull View view) {
            super(view);
            indexText = view.findViewById(R.id.tv_index);
            header = view.findViewById(R.id.iv_header);
            leftIcon = view.findViewById(R.id.iv_l);
            rightIcon = view.findViewById(R.id.iv_r);
            onlineText = view.findViewById(R.id.tv_online);
            videoStatusText = view.findViewById(R.id.tv_video_status);
            audioStatusText = view.findViewById(R.id.tv_audio_status);
            nameText = view.findViewById(R.id.tv_name);
            contentLayout = view.findViewById(R.id.ll_content);
            tagIcon = view.findViewById(R.id.iv_tag);
            tagText = view.findViewById(R.id.tv_tag);
            authIcon = view.findViewById(R.id.iv_auth);
            rateTagText = view.findViewById(R.id.tv_rate_tag);
            audioLayout = view.findViewById(R.id.ll_audio);
            audioTimeText = view.findViewById(R.id.tv_audio_time);
            videoLayout = view.findViewById(R.id.ll_video);
            videoTimeText = view.findViewById(R.id.tv_video_time);
            abilityLayout = view.findViewById(R.id.ll_ability);
            abilityText = view.findViewById(R.id.tv_ability);
            signLayout = view.findViewById(R.id.ll_sign);
            signText = view.findViewById(R.id.tv_sign);
            okText = view.findViewById(R.id.tv_ok);
            callAudioText = view.findViewById(R.id.tv_call_audio);
            callVideoText = view.findViewById(R.id.tv_call_video);
            callMsgText = view.findViewById(R.id.tv_call_msg);
        }
    }

    /**
     * Each callback gets the position the tapped row was bound with.
     */
    public interface OnApplyActionListener {
        void onLeftClick(int pos);

        void onRightClick(int pos);

        void onOkClick(int pos);

        void onAudioCallClick(int pos);

        void onVideoCallClick(int pos);
    }
}
