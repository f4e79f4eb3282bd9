// Stand-in for RongCloud ContactCard's ContactMessage (RC:CardMsg): a shared contact card.
package cn.rongcloud.contactcard.message;

import io.rong.imlib.MessageTag;
import io.rong.message.JsonContent;

@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends JsonContent {
    public static final Creator<ContactMessage> CREATOR = creator(ContactMessage::new, ContactMessage.class);

    public ContactMessage(byte[] data) { super(data); }
}
