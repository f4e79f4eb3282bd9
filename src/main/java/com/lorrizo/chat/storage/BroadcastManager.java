/*
 * Sends and registers for broadcasts inside this app, keyed by action string, through the
 * application context. One lazily created instance keeps a map from each action to its receiver,
 * so unregister needs only the action. Payloads travel as an intent extra: send and sendString put
 * plain text under "String", and sendObject puts JSON text from JsonUtils under "result".
 * Receivers must read the key that matches the sender, and setPackage keeps delivery inside this
 * app's package.
 */
package com.lorrizo.chat.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.lorrizo.chat.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

public class BroadcastManager {
    private static BroadcastManager manager = null;
    private Context context;
    /**
     * Holds one receiver per action: registering a second receiver for the same action replaces
     * the entry, and unregister then removes only the later one.
     */
    private Map<String, BroadcastReceiver> receivers;


    private BroadcastManager(Context context) {
        super();
        // 注意对象泄漏
        this.context = context.getApplicationContext();
        this.receivers = new HashMap<String, BroadcastReceiver>();
    }

    /**
     * Only the context passed on the first call is used; later arguments are ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        if (manager == null) {
            synchronized (BroadcastManager.class) {
                if (manager == null) {
                    manager = new BroadcastManager(context);
                }
            }
        }
        return manager;
    }

    public void send(String action) {
        sendString(action, "");
    }

    public void register(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // From API 33 the receiver is registered as not exported, so only this app can reach
            // it; older versions use the two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else context.registerReceiver(receiver, filter);
            // Reached only when registration did not throw; on an exception the map is left
            // unchanged and the stack trace is printed.
            receivers.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendObject(String action, Object result) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("result", JsonUtils.toJson(result));
            context.sendBroadcast(intent);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    public void sendString(String action, String result) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("String", result);
        context.sendBroadcast(intent);
    }

    public void unregister(String action) {
        if (receivers != null) {
            // An action with no entry removes nothing and leaves the context untouched.
            BroadcastReceiver receiver = receivers.remove(action);
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
    }

}
