// Stand-in for RongCloud Location's LocationDelegate3D: the conversation bound for real-time location sharing, which
// needs the other side and a map service and so never starts here.
package io.rong.location;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class LocationDelegate3D {
    private static final LocationDelegate3D INSTANCE = new LocationDelegate3D();
    private Conversation.ConversationType type;
    private String targetId;

    public static LocationDelegate3D getInstance() { return INSTANCE; }

    public void bindConversation(Context context, Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public void unBindConversation() {
        type = null;
        targetId = null;
    }
}
