// Stand-in for RongCloud IMLib's TypingStatus: who is typing which message type.
package io.rong.imlib.typingmessage;

public class TypingStatus {
    private final String userId;
    private final String typingContentType;

    public TypingStatus(String userId, String typingContentType) {
        this.userId = userId;
        this.typingContentType = typingContentType;
    }

    public String getUserId() { return userId; }

    public String getTypingContentType() { return typingContentType; }
}
