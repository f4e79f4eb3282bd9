/*
 * One photo entry holding an id, small and large image references, like, gift, private and price
 * values as strings, a liked flag and a datetime. It is built either from explicit values or by
 * copying a PhotoResponse.PhotolistBean. In both constructors the isTitle flag comes from the
 * caller, not from the photo data.
 */
package com.lorrizo.chat.data;

import com.lorrizo.chat.data.response.PhotoResponse;

public class PhotoBean {
    private String Picid;
    private String Small;
    private String Large;
    private String Like;
    private String Gift;
    private String Private;
    private String Price;
    private boolean Islike;
    private String Datetime;
    private boolean isTitle;

    /**
     * Eight of the ten parameters are Strings and two are booleans, so arguments passed in the
     * wrong order still compile. The order matches the field order.
     */
    public PhotoBean(String Picid, String Small, String Large, String Like, String Gift, String Private, String Price, boolean Islike, String Datetime,boolean isTitle) {
        this.Picid = Picid;
        this.Small = Small;
        this.Large = Large;
        this.Like = Like;
        this.Gift = Gift;
        this.Private = Private;
        this.Price = Price;
        this.Islike = Islike;
        this.Datetime = Datetime;
        this.isTitle = isTitle;
    }

    public String getDatetime() {
        return Datetime;
    }

    public String getGift() {
        return Gift;
    }

    public String getLarge() {
        return Large;
    }

    public String getLike() {
        return Like;
    }

    public String getPicid() {
        return Picid;
    }

    public String getPrice() {
        return Price;
    }

    public String getPrivate() {
        return Private;
    }

    public String getSmall() {
        return Small;
    }

    /**
     * Islike is a boolean, while Like is a String.
     */
    public boolean isIslike() {
        return Islike;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setDatetime(String Datetime) {
        this.Datetime = Datetime;
    }

    public void setGift(String Gift) {
        this.Gift = Gift;
    }

    public void setIslike(boolean Islike) {
        this.Islike = Islike;
    }

    public void setLarge(String Large) {
        this.Large = Large;
    }

    public void setLike(String Like) {
        this.Like = Like;
    }

    public void setPicid(String Picid) {
        this.Picid = Picid;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public void setPrivate(String Private) {
        this.Private = Private;
    }

    public void setSmall(String Small) {
        this.Small = Small;
    }

    /**
     * Sets the flag read by isTitle. The setter name drops the "is" prefix of the field.
     */
    public void setTitle(boolean title) {
        isTitle = title;
        }

        /**
         * Copies each value once through the source's getters, so later changes to photolistBean
         * do not reach this object. A null photolistBean throws NullPointerException.
         */
        public PhotoBean(PhotoResponse.PhotolistBean photolistBean,boolean isTitle){
        this.Picid = photolistBean.getPicid();
        this.Small = photolistBean.getSmall();
        this.Large = photolistBean.getLarge();
        this.Like = photolistBean.getLike();
        this.Gift = photolistBean.getGift();
        this.Private = photolistBean.getPrivate();
        this.Price = photolistBean.getPrice();
        this.Islike = photolistBean.isIslike();
        this.Datetime = photolistBean.getDatetime();
        this.isTitle = isTitle;
        }
}
