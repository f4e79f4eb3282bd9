// Stand-in for RongCloud IMKit's UiMessage: a message as shown in the conversation screen.
package io.rong.imkit.model;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private final Message message;

    public UiMessage(Message message) { this.message = message; }

    public Message getMessage() { return message; }
    public MessageContent getContent() { return message.getContent(); }
    public String getTargetId() { return message.getTargetId(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public long getReceivedTime() { return message.getReceivedTime(); }

    /** Media is never uploaded here, so a message is either not started (sending) or done. */
    public int getProgress() { return message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100; }

    /** The sender's info: what the content carries, else the kit's user cache. */
    public UserInfo getUserInfo() {
        UserInfo info = message.getContent() == null ? null : message.getContent().getUserInfo();
        return info != null ? info : RongIM.getInstance().getUserInfo(message.getSenderUserId());
    }
}
