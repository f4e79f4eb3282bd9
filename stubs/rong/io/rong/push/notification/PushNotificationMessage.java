// Stand-in for RongCloud Push's PushNotificationMessage: one pushed notification.
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {
    private final String conversationType;
    private final String targetId;

    /**
     * pushContent is dropped here, while RongCloud's class returns it through getPushContent.
     */
    public PushNotificationMessage(String conversationType, String targetId, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public String getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
}
