// Stand-in for RongCloud IMKit's PermissionCheckUtil: runtime permission checks and requests.
package io.rong.imkit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Lists denied permissions by their raw names, with only an OK button; the kit's dialog names
     * them in words and offers to open the app settings.
     */
    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.append('\n').append(permissions[i]);
        }
        new AlertDialog.Builder(context).setMessage("需要以下权限才能继续：" + denied).setPositiveButton(android.R.string.ok, null).show();
    }
}
