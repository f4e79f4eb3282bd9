// Stand-in for RongCloud IMKit's RouteUtils: opens a conversation screen.
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class RouteUtils {
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().startConversation(context, type, targetId, null);
    }
}
