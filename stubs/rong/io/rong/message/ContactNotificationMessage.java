// Stand-in for RongCloud's ContactNotificationMessage (RC:ContactNtf): a friend request/answer.
package io.rong.message;

import io.rong.imlib.MessageTag;

/**
 * The library class also has targetUserId and message getters.
 */
@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends JsonContent {
    public static final Creator<ContactNotificationMessage> CREATOR = creator(ContactNotificationMessage::new, ContactNotificationMessage.class);

    public ContactNotificationMessage(byte[] data) { super(data); }

    public String getOperation() { return get("operation"); }
    public String getSourceUserId() { return get("sourceUserId"); }
}
