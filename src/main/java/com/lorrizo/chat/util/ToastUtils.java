/*
 * Builds the toast from the application context. On the main thread it is shown at once; on any
 * other thread the same toast is posted to a Handler on the main looper, so it is always shown
 * from the main thread.
 */
package com.lorrizo.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread. A null context or empty text shows nothing.
 */
public class ToastUtils {

    public static void show(final Context context, final String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
