/*
 * Static shortcuts that pass show and dismiss, with the given context, straight to LoadingDialog's
 * static methods.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;

// 共用加载框的静态入口，交给 LoadingDialog 的单例处理
public class LoadingDialogUtil {
    public static void show(Context context) {
        LoadingDialog.showDefaultLoading(context);
    }

    public static void dismiss(Context context) {
        LoadingDialog.dismissLoading(context);
    }
}
