/*
 * PermissionGrantor.requestPermissions calls onGranted at once, on the caller's thread, when every
 * requested permission is already held.
 */
package com.lorrizo.chat.util.permission;

import androidx.annotation.NonNull;

// 权限申请结果：全部授予回调 onGranted，否则以被拒的权限回调 onDenied
public interface PermissionCallback {
    void onGranted(@NonNull String[] permissions);

    void onDenied(@NonNull String[] permissions);
}
