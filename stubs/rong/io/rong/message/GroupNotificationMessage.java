// Stand-in for RongCloud's GroupNotificationMessage (RC:GrpNtf).
package io.rong.message;

import io.rong.imlib.MessageTag;

/**
 * No getters here, unlike RongCloud's class, which offers getOperation and getData.
 */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends JsonContent {
    public static final Creator<GroupNotificationMessage> CREATOR = creator(GroupNotificationMessage::new, GroupNotificationMessage.class);

    public GroupNotificationMessage(byte[] data) { super(data); }
}
