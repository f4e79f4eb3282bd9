/*
 * Holds a Large string, a Small string and an int Picid. Picid defaults to 0, and its type differs
 * from the String Picid in PhotoResponse.PhotolistBean.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;

public class UploadPhotoResponse implements Serializable{

    private String Large;
    private int Picid;
    private String Small;

    public String getLarge() {
        return Large;
    }

    public void setLarge(String Large) {
        this.Large = Large;
    }

    public int getPicid() {
        return Picid;
    }

    public void setPicid(int Picid) {
        this.Picid = Picid;
    }

    public String getSmall() {
        return Small;
    }

    public void setSmall(String Small) {
        this.Small = Small;
    }
}
