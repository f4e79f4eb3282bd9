/*
 * Notification settings screen with two switches. The all-notifications switch drives Rong IM
 * quiet hours and mirrors the outcome in the isdisturb preference: on means quiet hours removed,
 * off means they are set. The push switch sends an inverted flag to
 * PrivacyPresenter.updatePushStatus and is set from the status passed to showResult. A failed Rong
 * call puts the switch back through restoreAllSwitch without re-entering the handler.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.presenter.PrivacyPresenter;
import com.lorrizo.chat.ui.mine.view.SettingsView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.SwitchButton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class NoDisturbActivity extends BaseActivity<PrivacyPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    private ImageView iv_back;
    private SwitchButton toggle_no_disturb_all;
    private SwitchButton toggle_no_disturb;


    @Override
    protected PrivacyPresenter createPresenter() {
        return new PrivacyPresenter();
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        toggle_no_disturb_all = (SwitchButton) findViewById(R.id.toggle_no_disturb_all);
        toggle_no_disturb = (SwitchButton) findViewById(R.id.toggle_no_disturb);

        iv_back.setOnClickListener(this);
        toggle_no_disturb_all.setOnCheckedChangeListener(this);
        toggle_no_disturb.setOnCheckedChangeListener(this);
        // Listeners are attached before this load and before the initial setChecked, so these
        // state changes can also reach onCheckedChanged.
        presenter.loadPushStatus();
        // isdisturb true means quiet hours were set, so the switch is shown off; a missing value
        // counts as false and shows it on.
        if (PrefHelper.getBoolean("isdisturb", false) == true) {
            toggle_no_disturb_all.setChecked(false);
        } else {
            toggle_no_disturb_all.setChecked(true);
        }
    }


    @Override
    protected void initData2() {
        bindViews();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showResult(String status) {
        // Status "0" shows the switch on and any other value off, the reverse of the mapping
        // onCheckedChanged sends.
        if (status.equals("0")) {
            toggle_no_disturb.setChecked(true);
        } else {
            toggle_no_disturb.setChecked(false);
        }
    }

    @Override
    public void showInfo(String des) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int i = compoundButton.getId();
        switch (i) {
            case R.id.toggle_no_disturb_all:
                if (b) {
                    // Turning the switch on clears quiet hours; the preference is updated only in
                    // onSuccess, so a failure leaves the stored state unchanged.
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            PrefHelper.putBoolean("isdisturb", false);
                            toggle_no_disturb_all.setChecked(true);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            restoreAllSwitch(false, errorCode);
                        }
                    });
                } else {
                    // Quiet hours start at 23:00 and last 1439 minutes, i.e. almost the whole day
                    RongIM.getInstance().setNotificationQuietHours("23:00:00", 1439, new RongIMClient.OperationCallback() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.i("ISDISTURB", "errorCode : " + errorCode.getMessage());
                            restoreAllSwitch(true, errorCode);
                        }

                        @Override
                        public void onSuccess() {
                            PrefHelper.putBoolean("isdisturb", true);
                            toggle_no_disturb_all.setChecked(false);
                        }
                    });

                }

                break;
            case R.id.toggle_no_disturb:
                // Inverted flag: checked sends "0", unchecked "1", the same mapping showResult
                // reads back.
                String isDisturb = b ? "0" : "1";
                presenter.updatePushStatus(isDisturb);
                break;
            default:
                break;
        }

    }

    /**
     * Reverts the switch with its listener removed, so the revert does not start a second Rong
     * call; for example a failed removal passes false and the switch goes back off. The listener
     * is then restored and the error message shown.
     */
    private void restoreAllSwitch(boolean checked, RongIMClient.ErrorCode errorCode) {
        toggle_no_disturb_all.setOnCheckedChangeListener(null);
        toggle_no_disturb_all.setChecked(checked);
        toggle_no_disturb_all.setOnCheckedChangeListener(this);
        ToastUtils.show(this, errorCode.getMessage());
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) finish();
    }
}
