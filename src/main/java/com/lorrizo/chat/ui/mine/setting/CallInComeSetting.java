/*
 * Sends the user to system settings. Tapping the settings text first asks for exemption from
 * battery optimizations when the app is not yet exempt, then opens a permission screen chosen by
 * device manufacturer. onResume rereads the exemption state each time the activity comes back, so
 * a choice made in the system prompt is seen on the next tap.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.ui.mine.presenter.PrivacyPresenter;

import java.util.Locale;

public class CallInComeSetting extends BaseActivity<PrivacyPresenter> implements View.OnClickListener {

   private ImageView backButton ;
   private TextView hintText ;
   private TextView toSettingText;
    /**
     * Holds the cached result of isIgnoringBatteryOptimizations; onResume writes it and onClick
     * reads it.
     */
    boolean ignoringBatteryOptimizations = false;

    @Override
    public int getLayoutId() {
     return R.layout.activity_call_income_setting;
    }

    @Override
    protected void initData2() {
     initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        toSettingText = findViewById(R.id.tv_toset);
        toSettingText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ignoringBatteryOptimizations = isIgnoringBatteryOptimizations();
    }
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        try {
            // PowerManager.isIgnoringBatteryOptimizations exists from API 23 (M). Below that, or
            // if any exception occurs, the method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                }
            }
        } catch (Exception ignored) {
        }
        return isIgnoring;
    }
    // Opens the vendor-specific permission screen, or the app details screen on other devices.
    private void openPermissionSettings(Activity activity) {

        // Locale.ROOT keeps the lowercasing independent of the device language, so the
        // manufacturer string still matches the lowercase case labels.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (manufacturer) {
            // Each manufacturer branch targets a fixed system component and passes the hard-coded
            // package name under one or more extra keys, so that name must match the application
            // id.
            case "huawei": {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", "com.lorrizo.chat");
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                activity.startActivity(intent);
            }

                break;
            case "xiaomi":
            case "redmi": {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                intent.putExtra("extra_pkgname", "com.lorrizo.chat");
                intent.putExtra("packageName", "com.lorrizo.chat");
                activity.startActivity(intent);
            }

                break;
            case "oppo": {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", "com.lorrizo.chat");
                intent.putExtra("packagename", "com.lorrizo.chat");
                intent.putExtra("extra_pkgname", "com.lorrizo.chat");
                intent.putExtra("package_name", "com.lorrizo.chat");
                intent.setAction("com.oppo.permission.SECURITY_ACTION");
                intent.setComponent(new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
                activity.startActivity(intent);
            }

                break;
            case "vivo": {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", "com.lorrizo.chat");
                intent.putExtra("packagename", "com.lorrizo.chat");
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
                activity.startActivity(intent);
            }
                break;
            // Any other manufacturer gets the standard app details settings screen for this app's
            // own package.
            default: {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
                break;
        }
    }

    @Override
    protected PrivacyPresenter createPresenter() {
        return new PrivacyPresenter();
    }

    private void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent();
            // Launches the system prompt for exempting the hard-coded package. Any exception, such
            // as a missing handling activity, is swallowed.
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:com.lorrizo.chat"));
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_toset:
                // The exemption prompt is requested only when the cached flag shows the app is not
                // exempt, while the permission screen opens on every tap.
                if (!ignoringBatteryOptimizations) requestIgnoreBatteryOptimizations();
               openPermissionSettings(this);
                break;
            case  R.id.iv_back:
                finish();
                break;
        }
    }
}
