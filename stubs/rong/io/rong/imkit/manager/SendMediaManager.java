// Stand-in for RongCloud IMKit's SendMediaManager: sends a picked video as a SightMessage.
package io.rong.imkit.manager;

import android.content.Context;
import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SendMediaManager {
    private static final SendMediaManager INSTANCE = new SendMediaManager();

    public static SendMediaManager getInstance() { return INSTANCE; }

    /**
     * Sends at once without a callback; the kit's manager first compresses the video and queues
     * the send.
     */
    public void sendMedia(Context context, Conversation.ConversationType type, String targetId, Uri uri, long durationMs) {
        SightMessage sight = SightMessage.obtain(uri, (int) (durationMs / 1000));
        RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, type, sight), null, null, null);
    }
}
