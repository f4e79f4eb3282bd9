/*
 * Binds newer-user entries into item_recommend rows with the same rules as HomeNearAdapter:
 * avatar, online marker, name, gender badge with age, verified mark, connection rate, call
 * minutes, ability or signature, and an anchor label. A tap on a row opens PersonActivity for its
 * user. Entries are copied into the adapter at construction and replaced in full by refreshData.
 * hideCallInfo is fixed when the adapter is built and, when set, hides call minutes and rate on
 * all rows. Visibility is set explicitly in both branches of most checks, so recycled holders
 * don't carry over the last row's state.
 */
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

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNewerAdapter extends RecyclerView.Adapter<HomeNewerAdapter.NewerViewHolder> {

  private android.content.Context context;
  /**
   * The adapter's own list; the constructor copies its nearList argument here, and refreshData
   * swaps the contents, so changes to the caller's list appear only after refreshData.
   */
  private List<HomeNewerResponse.NewerBean> newerList = new ArrayList<>();
  /**
   * One Glide configuration for every avatar: user_default while loading and on failure, with
   * corners rounded at a 10-pixel radius.
   */
  private final RequestOptions requestOptions;
  /**
   * Set only when the "kucool" preference equals "1"; equals is called on the stored value, so
   * getString must not return null.
   */
  private boolean hideCallInfo;
  RoundedCorners roundedTransform;


  public HomeNewerAdapter(Context context, List<HomeNewerResponse.NewerBean> nearList) {
    this.context = context;
    this.newerList.addAll(nearList);

    //初始化圆角
    roundedTransform = new RoundedCorners(10);

    requestOptions = new RequestOptions();
    requestOptions.placeholder(R.drawable.user_default);
    requestOptions.error(R.drawable.user_default);
    requestOptions.transform(roundedTransform);

    hideCallInfo = PrefHelper.getString("kucool").equals("1") ? true:false;
  }

  @Override
  public int getItemCount() {
    return newerList.size();
  }

  @Override
  public void onBindViewHolder(@NonNull NewerViewHolder newerViewHolder, int i) {
    HomeNewerResponse.NewerBean newerBean = newerList.get(i);
    // A null entry skips binding entirely, leaving the holder as the previous row left it.
    if (newerBean != null) {
      com.bumptech.glide.Glide
          .with(context)
          .load(newerBean.getIcon())
          .apply(requestOptions)
          .into(newerViewHolder.headerImage);

      // After this point, equals is called on getOnline, getSex and getIsauth, so a null in any of
      // them throws during binding.
      newerViewHolder.nearLayout.setVisibility(View.GONE);

      //在线
      if (newerBean.getOnline().equals("0")) {
        // Visible only when getOnline() returns "0".
        newerViewHolder.onlineImage.setVisibility(View.VISIBLE);
      } else {
        newerViewHolder.onlineImage.setVisibility(View.GONE);
      }
      // A null nickname becomes the text "null" through this concatenation.
      newerViewHolder.nameText.setText("" + newerBean.getNickname());

      //男女
      if (newerBean.getSex().equals("1")) {
        // Sex "1" takes the girl badge and icon; every other value takes the boy badge.
        newerViewHolder.contentLayout.setBackground(
            context.getResources().getDrawable(R.drawable.tag_gender_girl));
        newerViewHolder.tagImage.setImageResource(R.drawable.icon_girl);
      } else {
        newerViewHolder.contentLayout.setBackground(
            context.getResources().getDrawable(R.drawable.tag_gender_boy));
        newerViewHolder.tagImage.setImageResource(R.drawable.icon_boy);
      }
      newerViewHolder.tagText.setText(newerBean.getAge());

      //认证
      if (newerBean.getIsauth().equals("1")) {
        newerViewHolder.authImage.setVisibility(View.VISIBLE);
      } else {
        newerViewHolder.authImage.setVisibility(View.GONE);
      }

      //接通率
      String callsuccesrate = newerBean.getCallsuccesrate();
      // The rate tag needs sex "1" and a non-empty rate. The call-minute block that follows may
      // hide it again, so the two blocks must keep this order.
      if (StringUtils.isEmpty(callsuccesrate) || !newerBean.getSex().equals("1")) {
        //男
        newerViewHolder.rateTagText.setVisibility(View.GONE);
      } else {
        newerViewHolder.rateTagText.setVisibility(View.VISIBLE);
        newerViewHolder.rateTagText.setText("接通率:" + callsuccesrate);
      }

      //通话时长
      int voicecalltime = newerBean.getVoicecalltime();
      int videocalltime = newerBean.getVideocalltime();

      // Example: with both times 0, the minutes and the rate tag are hidden even for a sex "1"
      // entry that has a rate; hideCallInfo hides them on every row.
      if ((voicecalltime == 0 && videocalltime == 0) || hideCallInfo) {
        //未开通语音和视频通话
        newerViewHolder.rateTimeImage.setVisibility(View.GONE);
        newerViewHolder.rateTimeText.setVisibility(View.GONE);
        newerViewHolder.rateTagText.setVisibility(View.GONE);

      } else {
        // The longer call type is shown, with voice winning ties. For example, voice 8 and video 3
        // show the audio icon and 8 minutes, with 接通 for sex "1" and 拨通 otherwise.
        if (voicecalltime >= videocalltime) {
          newerViewHolder.rateTimeImage.setImageResource(R.drawable.msg_icon_audio_t);
          if (newerBean.getSex().equals("1")) {
            newerViewHolder.rateTimeText.setText("接通" + voicecalltime + "分钟");
          } else {
            newerViewHolder.rateTimeText.setText("拨通" + voicecalltime + "分钟");
          }

        } else {
          newerViewHolder.rateTimeImage.setImageResource(R.drawable.msg_icon_video_t);
          if (newerBean.getSex().equals("1")) {
            newerViewHolder.rateTimeText.setText("接通" + videocalltime + "分钟");
          } else {
            newerViewHolder.rateTimeText.setText("拨通" + videocalltime + "分钟");
          }
        }
        newerViewHolder.rateTimeImage.setVisibility(View.VISIBLE);
        newerViewHolder.rateTimeText.setVisibility(View.VISIBLE);
      }

      //能力标签
      String ability = newerBean.getAbility();
      String txtsign = newerBean.getTxtsign();
      // The ability row needs sex "1" and a non-empty ability; failing that, the signature row
      // shows if a signature exists, else both rows are hidden.
      if (StringUtils.isEmpty(ability) || !newerBean.getSex().equals("1")) {
        if (StringUtils.isEmpty(txtsign)) {
          newerViewHolder.abilityLayout.setVisibility(View.GONE);
          newerViewHolder.signLayout.setVisibility(View.GONE);
        } else {
          newerViewHolder.abilityLayout.setVisibility(View.GONE);
          newerViewHolder.signLayout.setVisibility(View.VISIBLE);
          newerViewHolder.signText.setText(txtsign);
        }
      } else {
        newerViewHolder.abilityLayout.setVisibility(View.VISIBLE);
        newerViewHolder.signLayout.setVisibility(View.GONE);
        newerViewHolder.abilityText.setText(ability);
      }

      // Re-set on every bind and bound to this row's entry, so a recycled holder opens the user it
      // currently displays.
      newerViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PersonActivity.start(context, newerBean.getUserid());
        }
      });

      //处理主播标签
      String anchorsort = newerBean.getAnchorsort();
      if (StringUtils.isEmpty(anchorsort)) {
        newerViewHolder.labelText.setVisibility(View.GONE);
      } else {
        newerViewHolder.labelText.setVisibility(View.VISIBLE);
        // Tier comes before the first '#' and the label text, blank when missing, after it.
        // Tiers 1 to 3 choose a background; any other tier leaves the background as it was.
        String[] anchorArray = anchorsort.split("#");
        // Example: "3#Gold" splits into "3" and "Gold", giving the host3 background and the text
        // Gold.
        if (anchorArray[0].equals("1")) {
          newerViewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host1);
        } else if (anchorArray[0].equals("2")) {
          newerViewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host2);
        } else if (anchorArray[0].equals("3")) {
          newerViewHolder.labelText.setBackgroundResource(R.drawable.msg_ic_host3);
        }
        newerViewHolder.labelText.setText(anchorArray.length > 1 ? anchorArray[1] : "");
      }

    }
  }

  @Override
  public NewerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    // RecyclerView attaches the row itself, so the layout is inflated with attachToRoot false.
    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_recommend, viewGroup, false);
    return new NewerViewHolder(view);
  }

  /**
   * Copies newList into the adapter and rebinds all rows; newList must be non-null.
   */
  public void refreshData(List<HomeNewerResponse.NewerBean> newList){
    newerList.clear();
    newerList.addAll(newList);
    notifyDataSetChanged();
  }

  /**
   * Caches every child view once per holder so binding does no findViewById lookups.
   */
  public class NewerViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout itemLayout;
    private ImageView headerImage;
    private LinearLayout nearLayout;
    private TextView nearText;
    private ImageView onlineImage;
    private TextView nameText;
    private LinearLayout contentLayout;
    private ImageView tagImage;
    private TextView tagText;
    private ImageView authImage;
    private ImageView rateTimeImage;
    private TextView rateTimeText;
    private TextView rateTagText;
    private LinearLayout abilityLayout;
    private TextView abilityText;
    private LinearLayout signLayout;
    private TextView signText;
    private TextView labelText;

    public NewerViewHolder(View itemView) {
      super(itemView);
      itemLayout = itemView.findViewById(R.id.ll_item);
      headerImage = itemView.findViewById(R.id.iv_header);
      nearLayout = itemView.findViewById(R.id.ll_near);
      nearText = itemView.findViewById(R.id.tv_near);
      onlineImage = itemView.findViewById(R.id.iv_online);
      nameText = itemView.findViewById(R.id.tv_name);
      contentLayout = itemView.findViewById(R.id.ll_content);
      tagImage = itemView.findViewById(R.id.iv_tag);
      tagText = itemView.findViewById(R.id.tv_tag);
      authImage = itemView.findViewById(R.id.iv_auth);
      rateTimeImage = itemView.findViewById(R.id.iv_rate_time);
      rateTimeText = itemView.findViewById(R.id.tv_rate_time);
      rateTagText = itemView.findViewById(R.id.tv_rate_tag);
      abilityLayout = itemView.findViewById(R.id.ll_ability);
      abilityText = itemView.findViewById(R.id.tv_ability);
      signLayout = itemView.findViewById(R.id.ll_sign);
      signText = itemView.findViewById(R.id.tv_sign);
      labelText = itemView.findViewById(R.id.tv_lable);
    }
  }
}
