// Stand-in for RongCloud IMKit 5.x IMCenter: the kit's context and its send entry (through RongIM's send listener).
package io.rong.imkit;

import android.app.Application;
import android.content.Context;

import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private static Context context;
    private static String appKey;

    public static IMCenter getInstance() { return INSTANCE; }

    public static void init(Application application, String key) {
        context = application.getApplicationContext();
        appKey = key;
        RongExtensionManager.getInstance().init(context, appKey);
    }

    public Context getContext() { return context; }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIM.getInstance().send(message, callback);
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        RongIM.getInstance().send(message, callback);
    }
}
