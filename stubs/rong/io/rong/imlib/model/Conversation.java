// Stand-in for RongCloud IMLib's Conversation: one chat of the current user with its latest message and unread count.
package io.rong.imlib.model;

/**
 * All fields are fixed at construction, and the latest-message getters read one Message;
 * RongCloud's Conversation also has setters for its fields.
 */
public class Conversation {
    public enum ConversationType {
        NONE("none"), PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), CHATROOM("chatroom"),
        CUSTOMER_SERVICE("customer_service"), SYSTEM("system"), APP_PUBLIC_SERVICE("app_public_service"),
        PUBLIC_SERVICE("public_service"), PUSH_SERVICE("push_service");

        private final String name;

        ConversationType(String name) { this.name = name; }

        public String getName() { return name; }

    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(ConversationType type, String targetId, Message latest, int unread) {
        this.conversationType = type;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unread;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public MessageContent getLatestMessage() { return latest == null ? null : latest.getContent(); }
    public String getSenderUserId() { return latest == null ? null : latest.getSenderUserId(); }
    public long getSentTime() { return latest == null ? 0 : latest.getSentTime(); }
    public int getUnreadMessageCount() { return unreadMessageCount; }
}
