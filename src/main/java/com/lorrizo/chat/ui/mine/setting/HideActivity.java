/*
 * Privacy screen with four switches: anonymous access, hiding a value, hiding location and hiding
 * the gift wall. initData2 binds the views, then initData copies saved preferences into the
 * switches and into the hideshow and hidetop fields. Every tap is routed through handleToggle. For
 * the anonymous, value and location switches it lets the change through only when the vip_violet
 * flag is set or both the sex and anchor preferences are "1"; otherwise it shows a dialog leading
 * to VipActivity and turns the switch back off. Accepted anonymous and value changes go to
 * updatePrivacy, gift wall changes to updateGiftHide, and location is only saved in preferences.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.presenter.PrivacyPresenter;
import com.lorrizo.chat.ui.mine.view.SettingsView;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.wdiget.SwitchButton.SwitchButton;

public class HideActivity extends BaseActivity<PrivacyPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsView {

    /**
     * Privacy flags held as "0" or "1" strings. updatePrivacy always receives both, so changing
     * one switch resends the current value of the other; showLoading writes the pair to
     * preferences under these same names.
     */
    private String hidetop = "0";
    private String hideshow = "0";
    /**
     * Holds only the most recent VIP prompt; each denied toggle builds a new dialog, and onDestroy
     * dismisses whichever one is here.
     */
    private CommonDialog vipDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hide;
    }

    private ImageView iv_back;
    private LinearLayout ll_invisible;
    private SwitchButton toggle_invisible;
    private LinearLayout ll_hide_value;
    private SwitchButton toggle_hide_value;
    private SwitchButton toggle_hide_location;
    private LinearLayout ll_hide_gift_wall;
    private SwitchButton toggle_hide_gift_wall;

    @Override
    protected PrivacyPresenter createPresenter() {
        return new PrivacyPresenter();
    }

    /**
     * Rebuilds switch states and the two flag fields from preferences; also called from showError
     * so the switches match what is saved after a failure. For hideshow and hidetop any stored
     * value other than "0" counts as on, while gifthide counts as on only when it is exactly "1".
     */
    private void initData() {
        hideshow = PrefHelper.getString("hideshow", "0");
        hidetop = PrefHelper.getString("hidetop", "0");

        if (hideshow.equals("0")) {
            toggle_invisible.setChecked(false);
        } else {
            toggle_invisible.setChecked(true);
        }

        if (hidetop.equals("0")) {
            toggle_hide_value.setChecked(false);
        } else {
            toggle_hide_value.setChecked(true);
        }

        // Location privacy has no server call in this class; the preference, written in
        // handleToggle, is its only record.
        toggle_hide_location.setChecked(PrefHelper.getBoolean("private_location", false));
        // showResult is empty in this class, so any status delivered to it is not shown.
        presenter.loadPushStatus();
        if (PrefHelper.getString("gifthide").equals("1")) {
            toggle_hide_gift_wall.setChecked(true);
        } else {
            toggle_hide_gift_wall.setChecked(false);
        }
    }

    /**
     * Must run before initData, which sets the switches found here. Only click listeners are
     * attached; no check-change listener is registered by this method.
     */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_invisible = (LinearLayout) findViewById(R.id.ll_anonymous_access);
        toggle_invisible = (SwitchButton) findViewById(R.id.toggle_anonymous_access);
        ll_hide_value = (LinearLayout) findViewById(R.id.ll_hide_value);
        toggle_hide_value = (SwitchButton) findViewById(R.id.toggle_hide_value);
        toggle_hide_location = findViewById(R.id.toggle_hide_location);
        ll_hide_gift_wall = findViewById(R.id.ll_hide_gift_wall);
        toggle_hide_gift_wall = findViewById(R.id.toggle_hide_gift_wall);


        iv_back.setOnClickListener(this);
        toggle_invisible.setOnClickListener(this);
        toggle_hide_value.setOnClickListener(this);
        toggle_hide_gift_wall.setOnClickListener(this);
        toggle_hide_location.setOnClickListener(this);
    }


    @Override
    protected void initData2() {
        bindViews();
        initData();
    }

    /**
     * Used as the point where the requested flags are persisted: the fields already hold the new
     * values, because handleToggle sets them before calling updatePrivacy.
     */
    @Override
    public void showLoading() {
        PrefHelper.putString("hideshow", hideshow);
        PrefHelper.putString("hidetop", hidetop);
    }

    /**
     * Shows the message, then re-reads preferences so both the switches and the two fields match
     * the saved values.
     */
    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
        initData();
    }

    /**
     * des "1" marks the gift wall hidden and any other value shown; the success toast appears in
     * either case. This is the only place gifthide is written, so the preference changes only
     * after the presenter reports back.
     */
    @Override
    public void showInfo(String des) {
        ToastUtils.show(this, "更新成功");
        if (des.equals("1")) {
            PrefHelper.putString("gifthide", "1");
            toggle_hide_gift_wall.setChecked(true);
        } else {
            PrefHelper.putString("gifthide", "0");
            toggle_hide_gift_wall.setChecked(false);
        }
    }

    @Override
    public void showResult(String status) {

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int i = compoundButton.getId();
        handleToggle(i, b);
    }

    /**
     * Only a CompoundButton can pass true; the back image always passes false, which its case
     * ignores.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        handleToggle(i, view instanceof CompoundButton && ((CompoundButton) view).isChecked());
    }

    /**
     * Shared by clicks and check changes. Clicks pass the switch's checked state for b.
     */
    private void handleToggle(int id, boolean b) {
        // Permission rule for the anonymous, value and location switches: the vip_violet flag, or
        // both the sex and anchor preferences equal to "1". Without it the switch is forced back
        // off and a dialog offers VipActivity with index 1.
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.toggle_anonymous_access: {
                // Reads the switch itself rather than b; for a click both hold the same checked
                // state.
                if (PrefHelper.getBoolean("vip_violet", false) == true) {
                    if (toggle_invisible.isChecked()) {
                        hideshow = "1";
                    } else {
                        hideshow = "0";
                    }
                    presenter.updatePrivacy(hideshow, hidetop);
                } else {
                    if (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("anchor").equals("1")) {
                        if (toggle_invisible.isChecked()) {
                            hideshow = "1";
                        } else {
                            hideshow = "0";
                        }
                        presenter.updatePrivacy(hideshow, hidetop);
                    } else {
                        // Denied case: the switch is unchecked after the dialog is shown, so the
                        // tapped state never reaches updatePrivacy and hideshow keeps its old
                        // value.
                        vipDialog = new CommonDialog(HideActivity.this, 1.0f, Gravity.CENTER);
                        vipDialog.setTitleIcon(R.drawable.prompt_icon_1);
                        vipDialog.setTipsText("抱歉，需要开通紫钻VIP才能匿名访问");
                        vipDialog.setOkText("开通VIP");
                        vipDialog.setCancelText("取消");
                        vipDialog.setListener(new CommonDialog.OnCommonListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(HideActivity.this, VipActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);
                                vipDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                vipDialog.dismiss();
                            }
                        });
                        vipDialog.show();
                        toggle_invisible.setChecked(false);
                    }
                }
                break;
            }
            // Same permission rule as anonymous access, but b picks hidetop; hideshow is sent
            // unchanged alongside it.
            case R.id.toggle_hide_value: {
                if (PrefHelper.getBoolean("vip_violet", false) == true) {
                    if (b) {
                        hidetop = "1";
                    } else {
                        hidetop = "0";
                    }
                    presenter.updatePrivacy(hideshow, hidetop);
                } else {
                    if (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("anchor").equals("1")) {
                        if (b) {
                            hidetop = "1";
                        } else {
                            hidetop = "0";
                        }
                        presenter.updatePrivacy(hideshow, hidetop);
                    } else {
                        vipDialog = new CommonDialog(HideActivity.this, 1.0f, Gravity.CENTER);
                        vipDialog.setTitleIcon(R.drawable.prompt_icon_1);
                        vipDialog.setTipsText("抱歉，需要开通紫钻VIP才能隐藏魅力值");
                        vipDialog.setOkText("开通VIP");
                        vipDialog.setCancelText("取消");
                        vipDialog.setListener(new CommonDialog.OnCommonListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(HideActivity.this, VipActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);
                                vipDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                vipDialog.dismiss();
                            }
                        });
                        vipDialog.show();
                        toggle_hide_value.setChecked(false);
                    }
                }
            }
            // The break sits after the case block, so this case does not fall into the next one.
            break;
            case R.id.toggle_no_disturb: {
                String isDisturb = b ? "0" : "1";
                presenter.updatePushStatus(isDisturb);
                break;
            }
            // No VIP check applies to the gift wall; the request goes straight to the presenter.
            case R.id.toggle_hide_gift_wall: {
                setGiftWallHidden(b);
                break;
            }
            // Writes the preference directly with no server call, so the change takes effect as
            // soon as it is allowed.
            case R.id.toggle_hide_location: {
                if (PrefHelper.getBoolean("vip_violet", false) == true) {
                    PrefHelper.putBoolean("private_location", b);
                } else {
                    if (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("anchor").equals("1")) {
                        PrefHelper.putBoolean("private_location", b);
                    } else {
                        vipDialog = new CommonDialog(HideActivity.this, 1.0f, Gravity.CENTER);
                        vipDialog.setTitleIcon(R.drawable.prompt_icon_1);
                        vipDialog.setTipsText("抱歉，需要开通紫钻VIP才能隐藏位置");
                        vipDialog.setOkText("开通VIP");
                        vipDialog.setCancelText("取消");
                        vipDialog.setListener(new CommonDialog.OnCommonListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(HideActivity.this, VipActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);
                                vipDialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                vipDialog.dismiss();
                            }
                        });
                        vipDialog.show();
                        toggle_hide_location.setChecked(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * The string comes from the switch's current state, the same value handleToggle passes in for
     * a click: checked gives "1", unchecked "0"; showInfo stores the value the presenter returns.
     */
    private void setGiftWallHidden(boolean isHidden) {
        String isHiddenStr = toggle_hide_gift_wall.isChecked() ? "1" : "0";
        presenter.updateGiftHide(isHiddenStr);
    }

    /**
     * Dismissing a showing dialog before the activity goes keeps its window from outliving the
     * activity; clearing the field drops the listener that refers to this activity.
     */
    @Override
    protected void onDestroy() {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
        vipDialog = null;
        super.onDestroy();
    }
}
