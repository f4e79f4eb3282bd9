/*
 * Shows user search results as list rows and turns taps on a row into chats, profile views, follow
 * requests, or audio and video calls. The constructor and updateData fill the adapter's own item
 * list and the search keyword, and onBindViewHolder draws each row from them, highlighting the
 * keyword in the ID and the nickname. Call taps check the mute flag in PrefHelper, then a balance
 * rule, then a permission request, before RongCallKit dials. Recharge prompts and follow taps go
 * out through SearchResultListener, so setListener should be called before rows can be tapped.
 */
package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is backed by one SearchResponse.ListBean at the same index in items.
 */
public class SearchResultAdapter extends
        RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private Context context;

    /**
     * The adapter owns this list; the constructor and updateData copy entries into it rather than
     * keeping the caller's list.
     */
    private List<SearchResponse.ListBean> items = new ArrayList<>();

    /**
     * The text searched for in each row's ID and nickname to place the highlight span; it is
     * replaced only through updateData.
     */
    private String keyword;

    /**
     * Built once and shared by every avatar load, so each bind does not build its own options.
     */
    private RequestOptions requestOptions;

    /**
     * The placeholder and error drawables are the same, so a missing or failed icon shows the same
     * default avatar.
     */
    public SearchResultAdapter(Context context, List<SearchResponse.ListBean> items, String keyword) {
        this.context = context;
        this.items.addAll(items);
        this.keyword = keyword;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);

        // Rounds all four avatar corners with radius 16 and no margin.
        requestOptions.transform(new RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder viewHolder,
            final int position) {
        // A null entry leaves the row as the recycled view last drew it, because the whole bind is
        // skipped.
        SearchResponse.ListBean user = items.get(position);
        if (user != null) {

            // Tapping the nickname opens a private chat whose target ID is the user ID with a
            // fixed prefix; the same prefix is used for calls below.
            viewHolder.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users with ID "1" or "2" open no chat; the avatar tap below skips the same
                    // two IDs.
                    if (!user.getUserid().equals("1") && !user.getUserid().equals("2"))
                        RongIM.getInstance().startPrivateChat(context, "heihei" + user.getUserid(), user.getNickname());
                }
            });

            Glide.with(context)
                    .load(user.getIcon())
                    .apply(requestOptions)
                    .into(viewHolder.avatarView);

            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.getUserid().equals("1") && !user.getUserid().equals("2"))
                        PersonActivity.start(context, user.getUserid());
                }
            });

            // The "ID:" prefix is three characters long, so a match inside the user ID is moved
            // right by 3 to line up with the shown text.
            String idStr = "ID:" + user.getUserid();
            SpannableString builder = new SpannableString(idStr);

            String userid = "" + user.getUserid();
            // Example: userid "12345" and keyword "234" give indexOf 1, so start becomes 4 and end
            // 7, covering "234" in "ID:12345".
            int start = userid.indexOf(keyword);
            start = start + 3;
            int end = start + keyword.length();
            // With no match, indexOf returns -1, which becomes 2 and fails start >= 3. An empty
            // keyword gives end == start, so neither case adds a span.
            if (start >= 3 && end > start) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                        start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            viewHolder.idText.setText(builder);

            SpannableString builder2 = new SpannableString(user.getNickname());

            // The nickname is shown as is, so the match index is used directly with no offset.
            int nickStart = user.getNickname().indexOf(keyword);
            int nickEnd = nickStart + keyword.length();
            if (nickStart >= 0 && nickEnd > nickStart) {
                builder2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                        nickStart, nickEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            viewHolder.nicknameText.setText(builder2);

            // A follow status of "1" hides the follow button; any other value shows it.
            if (user.getIsfollow().equals("1")) {
                //已经关注
                viewHolder.followIcon.setVisibility(View.GONE);
            } else {
                viewHolder.followIcon.setVisibility(View.VISIBLE);
            }

            // Here "0" means available. The video and audio icons are shown only for that value,
            // and the tap handlers check it again.
            if (user.getVistatus().equals("0")) {
                //视频在线
                viewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                //视频不在线
                viewHolder.videoIcon.setVisibility(View.GONE);
            }

            if (user.getVostatus().equals("0")) {
                //语音在线
                viewHolder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                //语音不在线
                viewHolder.audioIcon.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so a recycled view always acts on the user
            // now bound to it.
            viewHolder.audioIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A muted caller sees the stored message and never reaches the balance check
                    // or the call.
                    if (PrefHelper.getString("chatstatus").equals("1")) {//1为被禁言
                        ToastUtils.show(context, "" + PrefHelper.getString("chatforbid"));
                        return;
                    }

                    String status = user.getVostatus();
                    if (!StringUtils.isEmpty(status) && status.equals("0")) {
                        //在线 并且 率大于 用户身上的钱
                        if (PrefHelper.getString("sex").equals("2")) {

                            //语音 钱不够
                            float wealth = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            // When the stored sex is "2", the caller's own money is checked
                            // against this user's audio rate. A balance equal to the rate still
                            // counts as too little.
                            float rate = Float.parseFloat(user.getVorates());
                            if (wealth <= rate) {

                                // The rate is cut to an int, so a rate of 30.5 asks for 30. With
                                // no listener set, the tap does nothing more.
                                if (listener != null) {
                                    listener.onRechargeRequired((int) (rate));
                                }

                                return;
                            }
                        } else {
                            // In the other case the called user's wealth is checked against the
                            // caller's own stored audio rate.
                            float wealth = Float.parseFloat(user.getWealth());
                            float rate = Float.parseFloat(PrefHelper.getString("Vorates"));
                            if (wealth <= rate) {
                                //用户钱不够
                                if (PrefHelper.getString("sex").equals("1")) {
                                    ToastUtils.show(context, "对方聊币不足，去【拿提成】发推荐套餐充币");
                                } else {
                                    ToastUtils.show(context, "对方聊币不够，无法接通");
                                }

                                // When the other side cannot pay, a private chat opens instead of
                                // a call.
                                RongIM.getInstance().startPrivateChat(context, "heihei" + user.getUserid(), "");
                                return;
                            }
                        }

                        // Four permissions are requested together for both call types, and the tip
                        // dialog is shown if the request needs it.
                        String[] p = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
                        //TODO 权限写死了
                        String appName = AppUtils.getAppName(context);
                        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("麦克风权限", "提示", appName + "需要使用麦克风权限，以正常使用语音、视频等功能。", "取消", "设置");
                        PermissionGrantor.requestPermissions(context, new PermissionCallback() {
                            @Override
                            public void onDenied(@NonNull String[] permissions) {
                                ToastUtils.show(context, "请手动申请麦克风权限");
                            }

                            @Override
                            public void onGranted(@NonNull String[] permissions) {
                                // The other user's sex and audio rate are saved to preferences
                                // before the call starts.
                                PrefHelper.putString("chatuser_sex", user.getSex());
                                PrefHelper.putString("chatuser_audio_rate", user.getVorates());
                                RongCallKit.startSingleCall(context, "heihei" + user.getUserid(),
                                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                            }
                        }, p, true, tip);

                    } else {
                        ToastUtils.show(context, "对方暂未开启语音聊天");
                    }
                }
            });

            // Works like the audio handler but uses the video status and video rates.
            viewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PrefHelper.getString("chatstatus").equals("1")) {//1为被禁言
                        ToastUtils.show(context, "" + PrefHelper.getString("chatforbid"));
                        return;
                    }

                    String status = user.getVistatus();
                    if (!StringUtils.isEmpty(status) && status.equals("0")) {
                        //在线 并且 率大于 用户身上的钱
                        if (PrefHelper.getString("sex").equals("2")) {

                            //视频 钱不够
                            float wealth = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            float rate = Float.parseFloat(user.getVirates());
                            // Video requires more than 1.1 times the rate. For a rate of 50, a
                            // balance of 55 still triggers the recharge prompt, which asks for
                            // (int)(1.1 * 50) = 55.
                            if (wealth <= 1.1 * rate) {

                                if (listener != null) {
                                    listener.onRechargeRequired((int) (1.1 * rate));
                                }

                                return;
                            }
                        } else {
                            float wealth = Float.parseFloat(user.getWealth());
                            // The same 1.1 factor applies when the called user's wealth is checked
                            // against the caller's stored video rate.
                            float rate = Float.parseFloat(PrefHelper.getString("Virates"));
                            if (wealth <= 1.1 * rate) {
                                //用户钱不够
                                if (PrefHelper.getString("sex").equals("1")) {
                                    ToastUtils.show(context, "对方聊币不足，去【拿提成】发推荐套餐充币");
                                } else {
                                    ToastUtils.show(context, "对方聊币不够，无法接通");
                                }

                                RongIM.getInstance().startPrivateChat(context, "heihei" + user.getUserid(), "");
                                return;
                            }
                        }


                        String[] p = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
                        //TODO 权限写死了
                        String appName = AppUtils.getAppName(context);
                        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("麦克风权限", "提示", appName + "需要使用麦克风权限，以正常使用语音、视频等功能。", "取消", "设置");
                        PermissionGrantor.requestPermissions(context, new PermissionCallback() {
                            @Override
                            public void onDenied(@NonNull String[] permissions) {
                                ToastUtils.show(context, "请手动申请麦克风权限");
                            }

                            @Override
                            public void onGranted(@NonNull String[] permissions) {
                                PrefHelper.putString("chatuser_sex", user.getSex());
                                PrefHelper.putString("chatuser_video_rate", user.getVirates());
                                RongCallKit.startSingleCall(context, "heihei" + user.getUserid(),
                                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                            }
                        }, p, true, tip);
                    } else {
                        ToastUtils.show(context, "对方暂未开启视频聊天");
                    }
                }
            });

            // Reports the adapter position captured at bind time and the user ID; the listener
            // decides what following means.
            viewHolder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onFollowClick(position, user.getUserid());

                }
            });
        }



    }

    /**
     * Returns the live internal list, so changes made by the caller skip notifyDataSetChanged.
     */
    public List<SearchResponse.ListBean>getItems(){
        return items;
    }

    /**
     * Callback for actions the adapter leaves to its host: a recharge prompt with a whole-number
     * price, and follow taps.
     */
    public interface SearchResultListener{
        void onRechargeRequired(int chatPrice);

        void onFollowClick(int position,String userId);

    }
    private SearchResultListener listener;

    /**
     * Inflates item_search without attaching it, because RecyclerView adds the view itself.
     */
    @Override
    public SearchResultViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_search, viewGroup, false);
        return new SearchResultViewHolder(view);
    }


    /**
     * The keyword is set before notifyDataSetChanged so the rebinds that follow highlight the new
     * term.
     */
    public void updateData(List<SearchResponse.ListBean> newData, String keyword) {
        this.keyword = keyword;
        items.clear();
        items.addAll(newData);
        notifyDataSetChanged();
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the six row views once per inflated row so later binds reuse them.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView followIcon;
        private TextView nicknameText;
        private TextView idText;
        private ImageView videoIcon;
        private ImageView audioIcon;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_header);
            followIcon = itemView.findViewById(R.id.iv_follow);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            idText = itemView.findViewById(R.id.tv_id);
            videoIcon = itemView.findViewById(R.id.iv_video);
            audioIcon = itemView.findViewById(R.id.iv_audio);
        }
    }
}
