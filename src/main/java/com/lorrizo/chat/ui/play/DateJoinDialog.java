/*
 * Shows one date posting from a DateResponse: the poster's avatar, nickname, gender tag, age,
 * charm or wealth value and VIP icons, then the call type, ability names, explanation, start day,
 * a countdown to the end time and the cost. Only the constructor that takes a DateResponse stores
 * the data and the ability key-to-name map before initWindow inflates the layout, finds the views
 * and fills them through bindUserInfo. The other constructors leave the response null, so nothing
 * is filled. Tapping join reports the date and user ids through the registered JoinListener while
 * applying is still allowed.
 */
package com.lorrizo.chat.ui.play;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.dialog.BaseDialog;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class DateJoinDialog extends BaseDialog {
    /**
     * Set only by the five-argument constructor; initWindow skips binding while it is null.
     */
    private DateResponse dateResponse;
    /**
     * Maps ability keys from the date's comma-separated ability string to display names.
     */
    private Map<String, String> abilityMap;

    private View rootView;
    private RelativeLayout contentLayout;
    private CircleImageView headerImage;
    private TextView nicknameText;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageText;
    private TextView valueText;

    private ImageView vipBlueIcon;
    private ImageView vipGoldIcon;
    private ImageView vipVioletIcon;
    private TextView joinButton;
    private TextView typeText;
    private TextView abilityText;
    private TextView explainText;
    private TextView dayText;
    private CountdownView countdownView;
    private TextView endTimeTipsText;
    private TextView costText;

    /**
     * Needs initWindow to have looked up every view first. Returns early without a user info
     * block, leaving the views at their layout defaults; the date info part below expects
     * getDateinfo to be non-null.
     */
    private void bindUserInfo() {
        final DateResponse.UserinfoBean userInfo = dateResponse.getUserinfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(userInfo.getIcon(), headerImage, MyApplication.getAvatarDisplayOptions());
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(context, userInfo.getUserid());
                dismiss();
            }
        });
        nicknameText.setText(userInfo.getNickname() + "");
        // Sex "1" picks the girl tag and the charm value; any other value picks the boy tag and
        // the wealth value.
        if (userInfo.getSex().equals("1")) {
            // 女生
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexIcon.setImageResource(R.drawable.icon_girl);
            valueText.setText("魅力值：" + userInfo.getCharm());
        } else {
            //男生
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexIcon.setImageResource(R.drawable.icon_boy);
            valueText.setText("富豪值：" + userInfo.getWealth());
        }
        ageText.setText(userInfo.getAge() + "");

        // isvip may hold several comma-separated levels, each turning on its own icon; e.g. "1,3"
        // shows the blue and gold icons, while "0" or unknown values show none. Icons are only
        // made visible here, never hidden.
        String[] types = userInfo.getIsvip().split(",");
        for (String type : types) {
            switch (type) {
                case "0":
                    break;
                case "1":
                    vipBlueIcon.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    vipVioletIcon.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    vipGoldIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        final DateResponse.DateinfoBean dateinfo = dateResponse.getDateinfo();
        // isapply "0" means the user can still apply; any other value greys the button and labels
        // it as already applied.
        if (dateinfo.getIsapply().equals("0")) {
            //可以报名
            joinButton.setBackgroundResource(R.drawable.btn_common);
            joinButton.setText("报名");
        } else {
            //不可报名
            joinButton.setBackgroundResource(R.color.text_h3);
            joinButton.setText("已报名");
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at tap time from the same dateinfo object; joinListener
                // must have been set through getItemClickListener before an allowed tap, since it
                // is called directly.
                if (dateinfo.getIsapply().equals("0")) {
                    //可以报名
                    joinListener.onJoin(dateinfo.getDateid(), userInfo.getUserid());
                    dismiss();
                } else {
                    //不可报名
                    dismiss();
                }
            }
        });

        // Only "voice" gives the voice call label; every other scene shows as video.
        if (dateinfo.getScene().equals("voice")) {
            typeText.setText("语音通话");
        } else {
            typeText.setText("视频通话");
        }
        // Each key is looked up in abilityMap and followed by a slash, e.g. keys "2,5" mapped to A
        // and B give "A/B/".
        String[] abilities = dateinfo.getAbility().split(",");
        StringBuffer abilityMsg = new StringBuffer();
        for (String key : abilities) {
            abilityMsg.append(abilityMap.get(key) + "/");
        }
        abilityText.setText("" + abilityMsg.toString());
        explainText.setText(dateinfo.getExplain());
        dayText.setText(dateinfo.getStartdate());

        // enddate is in seconds and is scaled to milliseconds before the current time is
        // subtracted, so an end ten minutes away starts the countdown at 600000 ms.
        countdownView.start(dateinfo.getEnddate() * 1000L - System.currentTimeMillis());
        costText.setText(dateinfo.getCash() + "聊币");
    }


    /**
     * Callback for the join button; the first argument receives the date id.
     */
    public interface JoinListener {
        void onJoin(String shopId, String userId);
    }

    private JoinListener joinListener;

    /**
     * Registers the join callback despite its name; only one listener is kept and a later call
     * replaces it.
     */
    public void getItemClickListener(JoinListener joinListener) {
        this.joinListener = joinListener;
    }


    /**
     * Called from every constructor; inflates the layout, makes it the content view and caches its
     * views, then binds data only when a response was supplied.
     */
    public void initWindow(Context context) {

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_join, null);

        setContentView(rootView);

        contentLayout = rootView.findViewById(R.id.rl_content);
        headerImage = rootView.findViewById(R.id.iv_header);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        sexLayout = rootView.findViewById(R.id.ll_sex);
        sexIcon = rootView.findViewById(R.id.iv_sex);
        ageText = rootView.findViewById(R.id.tv_age);
        valueText = rootView.findViewById(R.id.ll_value);

        vipBlueIcon = rootView.findViewById(R.id.iv_vip_blue);
        vipGoldIcon = rootView.findViewById(R.id.iv_vip_gold);
        vipVioletIcon = rootView.findViewById(R.id.iv_vip_violet);
        typeText = rootView.findViewById(R.id.tv_type);
        abilityText = rootView.findViewById(R.id.tv_ability);
        explainText = rootView.findViewById(R.id.tv_explain);
        dayText = rootView.findViewById(R.id.tv_day);
        countdownView = rootView.findViewById(R.id.countdown);
        endTimeTipsText = rootView.findViewById(R.id.tv_endtime_tips);
        costText = rootView.findViewById(R.id.tv_cost);
        joinButton = rootView.findViewById(R.id.tv_join);

        if (dateResponse != null) {
            bindUserInfo();
        }

    }


    public DateJoinDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    protected DateJoinDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow(context);
    }

    /**
     * Stores the data before initWindow so binding can run during construction.
     */
    public DateJoinDialog(Context context, float widthScale, int gravity, DateResponse dateResponse, Map<String, String> abilityMap) {
        super(context, widthScale, gravity);
        this.dateResponse = dateResponse;
        this.abilityMap = abilityMap;
        initWindow(context);
    }
}
