/*
 * Main settings hub. Most rows open another settings screen; the private photo and video rows show
 * price pickers built once in initData2, whose confirm sends the chosen price to
 * ProfilePresenter2.updateSecretMedia. The screen also shows and clears the cache size and stores
 * the beauty switch in preferences. Logout is confirmed in a dialog and carried out only by
 * broadcasting an exit action for other receivers. The ProfileEditView callbacks are empty, so
 * presenter results change nothing on this screen.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.presenter.ProfilePresenter2;
import com.lorrizo.chat.ui.person.view.ProfileEditView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;
import com.lorrizo.chat.wdiget.SwitchButton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity<ProfilePresenter2> implements View.OnClickListener, ProfileEditView {

    /**
     * Rebuilt on every exit tap, while the two price dialogs are built once and reused.
     */
    private CommonDialog exitDialog;
    private OptionDialog photoDialog;
    private OptionDialog videoDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    private ImageView iv_back;
    private LinearLayout ll_notify;
    private LinearLayout ll_invisible;
    private LinearLayout ll_hide;
    private LinearLayout ll_call_income;
    private LinearLayout ll_no_disturb;
    private LinearLayout ll_private_photo;
    private LinearLayout ll_private_video;
    private View private_video_line;
    private LinearLayout ll_blacklist;
    private SwitchButton toggle_beauty;
    private LinearLayout ll_clear_cache;
    private TextView tv_cache_size;
    private LinearLayout ll_about_us;
    private LinearLayout ll_exit;
    private TextView tv_exit;

    @Override
    protected ProfilePresenter2 createPresenter() {
        return new ProfilePresenter2();
    }

    /**
     * Any exception while measuring the cache shows "0K" instead of failing the screen.
     */
    private void initData() {
        try {
            tv_cache_size.setText(AppUtils.getCacheSize(this) + "");
        } catch (Exception e) {
            tv_cache_size.setText("0K");
        }
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_notify = (LinearLayout) findViewById(R.id.ll_notify);
        ll_invisible = (LinearLayout) findViewById(R.id.ll_invisible);
        ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
        ll_call_income = (LinearLayout) findViewById(R.id.ll_call_income);
        ll_no_disturb = (LinearLayout) findViewById(R.id.ll_no_disturb);
        ll_private_photo = (LinearLayout) findViewById(R.id.ll_private_photo);
        ll_private_video = (LinearLayout) findViewById(R.id.ll_private_video);
        private_video_line = (View) findViewById(R.id.private_video_line);
        ll_blacklist = (LinearLayout) findViewById(R.id.ll_blacklist);
        toggle_beauty = (SwitchButton) findViewById(R.id.toggle_beauty);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
        tv_exit = (TextView) findViewById(R.id.tv_exit);

        iv_back.setOnClickListener(this);
        ll_notify.setOnClickListener(this);
        ll_invisible.setOnClickListener(this);
        ll_call_income.setOnClickListener(this);
        ll_hide.setOnClickListener(this);
        ll_no_disturb.setOnClickListener(this);
        ll_private_photo.setOnClickListener(this);
        ll_private_video.setOnClickListener(this);
        ll_blacklist.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_exit.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        // The saved value (default true) is applied before the listener is attached, so loading it
        // does not write it back.
        toggle_beauty.setChecked(PrefHelper.getBoolean("beauty", true));
        toggle_beauty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefHelper.putBoolean("beauty", b);
            }
        });
    }


    @Override
    protected void initData2() {
        bindViews();
        initData();
        // Built after bindViews and only once per activity, so each picker's initial selection
        // reflects the preference as read at this point.
        photoDialog = priceDialog(R.drawable.prompt_icon2, "查看私密照片的资费", "Secretphoto");
        videoDialog = priceDialog(R.drawable.prompt_icon3, "查看私密视频的资费", "Secretvideo");
    }

    /** The price picker of the secret photos or videos: free, then 5 to 100 coins, the stored price selected. */
    private OptionDialog priceDialog(int icon, String title, String key) {
        OptionDialog dialog = new OptionDialog(this, 1.0f, Gravity.CENTER);
        dialog.setIcon(icon);
        dialog.setTitle(title);
        List<String> prices = new ArrayList<>();
        prices.add("免费");
        for (int i = 5; i <= 100; i += 5) {
            prices.add(i + "聊币");
        }
        String stored = PrefHelper.getString(key);
        // Index k of the list is k*5 coins with index 0 free, so a stored "20" selects index 4
        // ("20聊币") and "7" rounds down to index 1; a non-numeric value selects free.
        dialog.setOptions(prices, stored.matches("\\d+") ? Integer.parseInt(stored) / 5 : 0);
        dialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {
            @Override
            public void onConfirm() {
                // Turns the label back into a number string: "15聊币" becomes "15", "免费" becomes
                // "0".
                String price = dialog.getSelectedOption().replace("聊币", "").replace("免费", "0");
                dialog.dismiss();
                // The key decides which slot gets the price; the other argument is null.
                if (key.equals("Secretphoto")) presenter.updateSecretMedia(price, null);
                else presenter.updateSecretMedia(null, price);
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) finish();
        else if (i == R.id.ll_notify) {
            startActivity(new Intent(this, NotifyActivity.class));
        } else if (i == R.id.ll_invisible) {
            startActivity(new Intent(this, InvisibleActivity.class));
        } else if (i == R.id.ll_hide) {
            startActivity(new Intent(this, HideActivity.class));
        } else if (i == R.id.ll_call_income) {
            startActivity(new Intent(this, CallInComeSetting.class));
        } else if (i == R.id.ll_no_disturb) {
            startActivity(new Intent(this, NoDisturbActivity.class));
        } else if (i == R.id.ll_private_photo) {
            photoDialog.show();
        } else if (i == R.id.ll_private_video) {
            videoDialog.show();
        } else if (i == R.id.ll_blacklist) {
            startActivity(new Intent(this, BlacklistActivity.class));
        } else if (i == R.id.ll_clear_cache) {
            // Clears the last-modified records and the cache, resets the label without
            // re-measuring, then broadcasts update_gift_list so receivers can reload gift data.
            PrefHelper.clearLastModified();
            AppUtils.clearCache(this);
            tv_cache_size.setText("0K");
            ToastUtils.show(this, "清除成功");
            BroadcastManager.getInstance(this).send("update_gift_list");
        } else if (i == R.id.ll_about_us) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (i == R.id.ll_exit || i == R.id.tv_exit) {
            exitDialog = new CommonDialog(this, 1.0f, Gravity.CENTER);
            exitDialog.setTipsText("是否退出登录？");
            exitDialog.setTitleIcon(0);
            exitDialog.setCancelText("取消");
            exitDialog.setOkText("退出");
            exitDialog.setListener(new CommonDialog.OnCommonListener() {
                @Override
                public void onConfirm() {
                    // Confirming only broadcasts SHANDUO_EXIT; the logout itself is done by
                    // whatever receives it.
                    BroadcastManager.getInstance(SettingActivity.this).send("SHANDUO_EXIT");
                    exitDialog.dismiss();
                }

                @Override
                public void cancel() {
                    exitDialog.dismiss();
                }
            });
            exitDialog.show();
        }
    }


    /**
     * Dismisses any showing dialog when the screen stops; the price dialogs stay built and can be
     * shown again on return.
     */
    @Override
    protected void onStop() {
        if (photoDialog != null && photoDialog.isShowing())
            photoDialog.dismiss();
        if (videoDialog != null && videoDialog.isShowing())
            videoDialog.dismiss();
        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();
        super.onStop();

    }


    /**
     * The ProfileEditView callbacks have no effect on this screen.
     */
    @Override
    public void showUserInfo(UserInfoResponse data) {

    }

    @Override
    public void showVoiceVideoUpdated(String yuyin, String yuyintime, String shipin, String shipintime) {

    }

    @Override
    public void showMessage(String des) {

    }

    @Override
    public void showTxtStatus(String txtsw) {

    }


}
