/*
 * Checks each requested permission with ContextCompat and answers through the callback straight
 * away when all are held. Otherwise it stores a Request in the static PENDING map under a fresh
 * key and starts PermissionActivity with that key and the permission array. PENDING and the key in
 * the intent are the only link between this class and the activity, which takes the request from
 * there.
 */
package com.lorrizo.chat.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时权限申请：已全部授予时直接回调 onGranted；否则由透明的 PermissionActivity 发起申请，
 * 任何 Context（包括 Application）都可以调用。被拒且 showTip 时先弹 PermissionTip 说明，可去设置页打开。
 */
public class PermissionGrantor {
    /**
     * A plain static HashMap written from the calling thread; this class only adds entries and
     * never removes them.
     */
    static final Map<String, Request> PENDING = new HashMap<>();

    /**
     * Holds the five strings for the explanation shown after a denial; this class only stores them
     * and passes them on inside a Request.
     */
    public static class PermissionTip {
        final String name;
        final String title;
        final String content;
        final String cancel;
        final String ensure;

        public PermissionTip(String name, String title, String content, String cancel, String ensure) {
            this.name = name;
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * Kept in memory because a callback object cannot be put in an Intent; the activity gets it
     * back through the key.
     */
    static class Request {
        final PermissionCallback callback;
        final boolean showTip;
        final PermissionTip tip;

        Request(PermissionCallback callback, boolean showTip, PermissionTip tip) {
            this.callback = callback;
            this.showTip = showTip;
            this.tip = tip;
        }
    }

    public static void requestPermissions(Context context, PermissionCallback callback, String[] permissions, boolean showTip, PermissionTip tip) {
        // The loop runs over every permission, but one missing grant is enough to take the
        // activity path. An empty array leaves granted true, so onGranted is called with it.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted(permissions);
            return;
        }
        // The nanosecond clock gives requests made at different moments different keys; the same
        // key goes into the intent so the activity can find this Request.
        String key = String.valueOf(System.nanoTime());
        PENDING.put(key, new Request(callback, showTip, tip));
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_KEY, key)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        // A non-Activity context such as an Application has no task to start an activity in, so
        // NEW_TASK is needed there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
