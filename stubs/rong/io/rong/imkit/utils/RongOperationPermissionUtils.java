// Stand-in for RongCloud IMKit's RongOperationPermissionUtils: media is blocked only during a call, and no call runs here.
package io.rong.imkit.utils;

import android.content.Context;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        return true;
    }
}
