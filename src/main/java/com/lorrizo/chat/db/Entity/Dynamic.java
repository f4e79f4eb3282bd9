/*
 * Stores a single dynamicid string per object, keyed by keyid, which the caller may set itself
 * because the id is marked assignable.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Dynamic {

    @Id(assignable = true)  public long keyid;
    public String dynamicid;

    public Dynamic() {
    }
    public String getDynamicid() {return this.dynamicid;}
    public void setDynamicid(String dynamicid) { this.dynamicid = dynamicid;}

    public Dynamic(String dynamicid) {
        this.dynamicid = dynamicid;
    }

}
