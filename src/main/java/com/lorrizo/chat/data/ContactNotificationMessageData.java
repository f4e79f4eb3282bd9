/*
 * Holds one nickname string; nothing in the class assigns it, so it stays null unless written
 * reflectively.
 */
package com.lorrizo.chat.data;

public class ContactNotificationMessageData {
    private String sourceUserNickname;

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }
}
