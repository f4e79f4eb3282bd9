// Stand-in for Umeng analytics' MobclickAgent: the served common 9.5.6 fails the JVM's bytecode verifier. Reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
