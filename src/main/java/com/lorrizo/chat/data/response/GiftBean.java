/*
 * Read-only gift record of id, title, price and picture URL, all strings. It has no setters, so
 * values arrive only through deserialization, and Serializable lets the object travel whole.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;

public class GiftBean implements Serializable {
    private String Giftid;
    private String Title;
    private String Price;
    private String Picurl;

    public String getGiftid() {
        return Giftid;
    }

    public String getTitle() {
        return Title;
    }

    public String getPrice() {
        return Price;
    }

    public String getPicurl() {
        return Picurl;
    }
}
