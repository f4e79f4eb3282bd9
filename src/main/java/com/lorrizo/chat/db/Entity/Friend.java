/*
 * ObjectBox entity for one friend: string id, names, portrait, region, phone, status, timestamp
 * and spelling fields, plus a ToOne link to User. After construction, only getters expose the
 * data.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

@Entity
public class Friend {
    /**
     * ObjectBox row key, separate from the string id. It stays 0 until the first put assigns one.
     */
    @Id
    public long key;
    private String id;
    private String name;
    private String portraitStr;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    /**
     * Boxed Long, so a record may have no timestamp at all.
     */
    private Long timestamp;
    /**
     * Not a constructor argument, so it stays null unless a stored value is loaded.
     */
    private String letters;
    private String nameSpelling;
    private String displayNameSpelling;
    public ToOne<User> userToOne = new ToOne<>(this, Friend_.userToOne);
    transient BoxStore __boxStore;

    /**
     * No-arg constructor that ObjectBox uses when reading rows back.
     */
    public Friend() {
    }

    /**
     * Leaves key at 0 and letters null. Nearly every parameter is a String, so argument order must
     * be matched by hand.
     */
    public Friend(String id, String name, String portraitStr, String displayName, String region, String phoneNumber,
                  String status, Long timestamp, String nameSpelling, String displayNameSpelling) {
        this.id = id;
        this.name = name;
        this.portraitStr = portraitStr;
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public String getId() {return this.id;}
    public String getName() {return this.name;}
    public String getPortraitStr() {return this.portraitStr;}
    public String getDisplayName() {return this.displayName;}
    public String getRegion() {return this.region;}
    public String getPhoneNumber() {return this.phoneNumber;}
    public String getStatus() {return this.status;}
    public Long getTimestamp() {return this.timestamp;}
    public String getLetters() {return this.letters;}
    public String getNameSpelling() {return this.nameSpelling;}
    public String getDisplayNameSpelling() {return this.displayNameSpelling;}
}
