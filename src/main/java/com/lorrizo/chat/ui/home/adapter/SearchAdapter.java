/*
 * Shows user search results and highlights where the search keyword occurs in each user ID and
 * nickname. Each bound row wires its taps: the nickname opens a private chat, the avatar opens
 * PersonActivity, follow goes to the SearchActionListener, and the audio and video icons start a
 * RongCallKit call after balance checks. Those checks read shared preferences and UserInfo2 for
 * the current user's sex, chat status, money and rates. When the current user is short of coins,
 * the listener's onCoinNeeded gets the amount. When the other side is short, a private chat opens
 * in place of the call. updateData swaps both the list and the keyword.
 */
package com.lorrizo.chat.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Set through setListener. The follow tap calls it directly, while coin-shortfall reports are
     * skipped when it is null.
     */
    private SearchActionListener listener;
    private Context context;
    private List<SearchResponse.ListBean> beans = new ArrayList<>();
    private RequestOptions requestOptions;
    /**
     * Text to highlight; binding calls indexOf and length on it, so it must not be null.
     */
    private String keyword;

    public SearchAdapter(Context context, List<SearchResponse.ListBean> beans, String keyword) {
        this.context = context;
        this.beans.addAll(beans);
        this.keyword = keyword;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);
        // Rounds all four corners with radius 16 and no margin.
        requestOptions.transform(new RoundedCornersTransformation(16,0, RoundedCornersTransformation.CornerType.ALL));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SearchResponse.ListBean bean = beans.get(position);
        if (bean != null) {
            holder.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Userids "1" and "2" are excluded, so tapping their nickname or avatar does
                    // nothing. Chat and call targets are the userid with the fixed "heihei"
                    // prefix.
                    if(!bean.getUserid().equals("1")&&!bean.getUserid().equals("2")){
                        RongIM.getInstance().startPrivateChat(context, "heihei"+bean.getUserid(),bean.getNickname());
                    }
                }
            });
            Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!bean.getUserid().equals("1")&&!bean.getUserid().equals("2")){
                        PersonActivity.start(context,bean.getUserid());
                    }
                }
            });
            SpannableString idSpan = new SpannableString("ID:" + bean.getUserid());
            // +3 跳过 "ID:" 前缀
            int indexId = (""+bean.getUserid()).indexOf(keyword)+3;
            // Example: keyword "12" and userid "5123" give indexOf 1, so index 4 and end 6,
            // covering "12" in "ID:5123". A miss gives -1+3 = 2, which fails the >= 3 test. An
            // empty keyword gives end equal to index, so no span is set.
            int endId = indexId + keyword.length();
            if (indexId >= 3 && endId > indexId) {
                idSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),indexId,endId, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.idText.setText(idSpan);
            SpannableString nickSpan = new SpannableString(bean.getNickname());
            // Same highlight on the nickname without an offset; only the first match is coloured.
            int index = bean.getNickname().indexOf(keyword);
            int end = index + keyword.length();
            if (index >= 0 && end > index) {
                nickSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),index,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.nicknameText.setText(nickSpan);
            // Follow value "1" hides the follow icon, so only users not yet followed can be
            // followed from here.
            if(bean.getIsfollow().equals("1")){
                holder.followIcon.setVisibility(View.GONE);
            }else {
                holder.followIcon.setVisibility(View.VISIBLE);
            }
            // Status "0" shows the icon, and the click handlers below check the same value again
            // before calling.
            if (bean.getVistatus().equals("0")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
            if(bean.getVostatus().equals("0")){
                holder.audioIcon.setVisibility(View.VISIBLE);
            }else {
                holder.audioIcon.setVisibility(View.GONE);
            }
            holder.audioIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chat status of "1" blocks every call and shows the stored chatforbid text
                    // instead.
                    if(PrefHelper.getString("chatstatus").equals("1")){
                        ToastUtils.show(context,""+PrefHelper.getString("chatforbid"));
                        return;
                    }
                    String voiceStatus = bean.getVostatus();
                    if(!StringUtils.isEmpty(voiceStatus) && voiceStatus.equals("0")){
                        // With preference sex "2", the current user's money must exceed the
                        // callee's voice rate. Equality counts as short: money 30 and rate 30 ask
                        // for 30 coins, and the cast drops any fraction of the rate.
                        if(PrefHelper.getString("sex").equals("2")){//男用户开关
                            float myWealth = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            float voiceFee = Float.parseFloat(bean.getVorates());
                            if(myWealth <= voiceFee){
                                if(listener!=null){
                                    listener.onCoinNeeded((int) voiceFee);
                                }
                                return;
                            }
                        }else{//女用户开关
                            // Otherwise the callee's wealth is checked against the locally stored
                            // "Vorates". If it is not larger, a toast explains and a private chat
                            // opens in place of the call. Text that is not a number makes
                            // parseFloat throw NumberFormatException.
                            float heWealth = Float.parseFloat(bean.getWealth());
                            float meRate = Float.parseFloat(PrefHelper.getString("Vorates"));
                            if(heWealth <= meRate){
                                if(PrefHelper.getString("sex").equals("1")){
                                    ToastUtils.show(context,"对方聊币不足，去【拿提成】发推荐套餐充币");
                                }else{
                                    ToastUtils.show(context,"对方聊币不够，无法接通");
                                }
                                RongIM.getInstance().startPrivateChat(context, "heihei"+bean.getUserid(),"");
                                return;
                            }
                        }
                        // The callee's sex and rate go into preferences just before the call
                        // starts, overwriting the values from any earlier call.
                        PrefHelper.putString("chatuser_sex",bean.getSex());
                        PrefHelper.putString("chatuser_audio_rate",bean.getVorates());
                        RongCallKit.startSingleCall(context, "heihei"+bean.getUserid(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                    }else {
                        ToastUtils.show(context,"对方暂未开启语音聊天");
                    }
                }
            });
            holder.videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PrefHelper.getString("chatstatus").equals("1")){
                        ToastUtils.show(context,""+PrefHelper.getString("chatforbid"));
                        return;
                    }
                    String videoStatus = bean.getVistatus();
                    if(!StringUtils.isEmpty(videoStatus) && videoStatus.equals("0")){
                        if(PrefHelper.getString("sex").equals("2")){//男用户开关
                            float myWealth = Float.parseFloat(UserInfo2.getInstance().getMoney());
                            float videoFee = Float.parseFloat(bean.getVirates());
                            // Video needs 10% headroom: rate 15 gives a threshold of 16.5, and the
                            // shortfall request casts that down to 16 coins.
                            if(myWealth <= videoFee * 1.1){
                                if(listener!=null){
                                    listener.onCoinNeeded((int) (videoFee * 1.1));
                                }
                                return;
                            }
                        }else{//女用户开关
                            float heWealth = Float.parseFloat(bean.getWealth());
                            float meRate = Float.parseFloat(PrefHelper.getString("Virates"));
                            // The same 1.1 factor applies to the locally stored "Virates" when the
                            // callee's wealth is checked.
                            if(heWealth <= meRate * 1.1){
                                if(PrefHelper.getString("sex").equals("1")){
                                    ToastUtils.show(context,"对方聊币不足，去【拿提成】发推荐套餐充币");
                                }else{
                                    ToastUtils.show(context,"对方聊币不够，无法接通");
                                }
                                RongIM.getInstance().startPrivateChat(context, "heihei"+bean.getUserid(),"");
                                return;
                            }
                        }
                        PrefHelper.putString("chatuser_sex",bean.getSex());
                        PrefHelper.putString("chatuser_video_rate",bean.getVirates());
                        RongCallKit.startSingleCall(context, "heihei"+bean.getUserid(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                    }else {
                        ToastUtils.show(context,"对方暂未开启视频聊天");
                    }
                }
            });
            holder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time along with the userid, so the
                    // receiver can act on that row.
                    listener.onFollowClick(position, bean.getUserid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private ImageView followIcon;
        private TextView nicknameText;
        private TextView idText;
        private ImageView videoIcon;
        private ImageView audioIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_header);
            followIcon = (ImageView) itemView.findViewById(R.id.iv_follow);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            idText = (TextView) itemView.findViewById(R.id.tv_id);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            audioIcon = (ImageView) itemView.findViewById(R.id.iv_audio);
        }
    }

    /**
     * Returns the adapter's own list, not a copy. Changes to it alter what getItemCount and
     * binding see, but rows redraw only after a notify call.
     */
    public List<SearchResponse.ListBean> getBeans() {
        return beans;
    }

    /**
     * The new keyword reaches every row because notifyDataSetChanged rebinds them all; the list is
     * copied, not kept.
     */
    public void updateData(List<SearchResponse.ListBean> list,String keyword) {
        this.keyword = keyword;
        beans.clear();
        beans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * onCoinNeeded receives the amount from the failed balance check, already truncated to int.
     */
    public interface SearchActionListener {
        void onFollowClick(int position, String id);
        void onCoinNeeded(int coins);
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
    }
}
