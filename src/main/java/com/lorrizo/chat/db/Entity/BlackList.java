/*
 * ObjectBox entity holding a blocked user's id, status and nullable timestamp, plus a ToOne link
 * to User. ObjectBox assigns id on put while it is 0, and __boxStore lets userToOne resolve
 * lazily.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

@Entity
public class BlackList {
    @Id
    private long id;
    private String userId;
    private String status;
    private Long timestamp;
    public ToOne<User> userToOne = new ToOne<>(this, BlackList_.userToOne);
    transient BoxStore __boxStore;

    public BlackList() {
    }

    public long getId() {return this.id;}
    public void setId(long id) {this.id = id;}
    public String getUserId() {return this.userId;}
    public String getStatus() {return this.status;}
    public Long getTimestamp() {return this.timestamp;}
}
