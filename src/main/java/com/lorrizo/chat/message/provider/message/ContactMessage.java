package com.lorrizo.chat.message.provider.message;

/**
 * The contact-card message of the RongCloud card module, named in this package for
 * ContactClickListener.
 */
public class ContactMessage extends cn.rongcloud.contactcard.message.ContactMessage {

    public ContactMessage(byte[] data) {
        super(data);
    }
}
