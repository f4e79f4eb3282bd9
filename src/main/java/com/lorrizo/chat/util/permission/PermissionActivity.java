/*
 * Gets a key and a permission array through its intent. The key takes a Request out of
 * PermissionGrantor.PENDING, and that Request's callback receives the outcome. The system request
 * is made only on first creation. Across a configuration change the Request is carried by
 * onRetainNonConfigurationInstance, because it is no longer in PENDING. After the result, the
 * activity reports granted, reports denied, or shows the tip dialog, whose buttons both report
 * denied and finish.
 */
package com.lorrizo.chat.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// PermissionGrantor 用的透明页面：申请权限，回调结果后关闭（清单里用透明无标题主题注册）
public class PermissionActivity extends Activity {
    static final String EXTRA_KEY = "key";
    static final String EXTRA_PERMISSIONS = "permissions";
    private PermissionGrantor.Request request;
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = (PermissionGrantor.Request) getLastNonConfigurationInstance();
        // remove means a key serves one launch only; a second launch with the same key finds
        // nothing and finishes.
        if (request == null) request = PermissionGrantor.PENDING.remove(getIntent().getStringExtra(EXTRA_KEY));
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (request == null || permissions == null) {
            finish();
            return;
        }
        // With saved state, the earlier request is still in flight, so asking again would start a
        // second one.
        if (savedInstanceState == null) requestPermissions(permissions, 1);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return request;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) denied.add(perms[i]);
        }
        // An empty result, as when the request is interrupted, does not count as granted.
        if (perms.length > 0 && denied.isEmpty()) {
            request.callback.onGranted(permissions);
            finish();
            return;
        }
        // If nothing is listed as denied, which happens on an empty result, the whole requested
        // array is reported instead.
        final String[] deniedArray = denied.isEmpty() ? permissions : denied.toArray(new String[0]);
        PermissionGrantor.PermissionTip tip = request.tip;
        if (!request.showTip || tip == null) {
            request.callback.onDenied(deniedArray);
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(tip.title) ? tip.name : tip.title)
                .setMessage(tip.content)
                .setCancelable(false)
                .setNegativeButton(TextUtils.isEmpty(tip.cancel) ? "取消" : tip.cancel, (d, w) -> {
                    request.callback.onDenied(deniedArray);
                    finish();
                })
                .setPositiveButton(TextUtils.isEmpty(tip.ensure) ? "设置" : tip.ensure, (d, w) -> {
                    // Opening settings still reports denied at once; what the user then changes in
                    // settings is not awaited.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                    request.callback.onDenied(deniedArray);
                    finish();
                })
                .show();
    }
}
