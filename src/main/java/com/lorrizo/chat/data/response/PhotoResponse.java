/*
 * Holds a list of PhotolistBean entries, each describing one picture with String fields and a
 * boolean, through plain accessors. Both classes implement Serializable.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class PhotoResponse implements Serializable {

    private List<PhotolistBean> Photolist;

    /**
     * Returns the held list reference directly, so edits through it change this response; null
     * until setPhotolist is called.
     */
    public List<PhotolistBean> getPhotolist() {
        return Photolist;
    }

    public void setPhotolist(List<PhotolistBean> Photolist) {
        this.Photolist = Photolist;
    }

    public static class PhotolistBean implements Serializable {

        private String Datetime;
        private String Large;
        /**
         * Picid is a String here but an int in UploadPhotoResponse, so matching an upload result
         * to a list entry needs a conversion such as String.valueOf(42) giving "42".
         */
        private String Picid;
        private String Small;
        /**
         * Private is a legal field name because Java keywords are case-sensitive and only
         * lower-case private is reserved.
         */
        private String Private;
        private String Gift;
        private String Like;
        /**
         * Islike is the only boolean field and starts as false. Its getter follows the JavaBeans
         * is-prefix form, which is why it is named isIslike.
         */
        private boolean Islike;
        private String Price;

        public String getDatetime() {
            return Datetime;
        }

        public void setDatetime(String Datetime) {
            this.Datetime = Datetime;
        }

        public String getLarge() {
            return Large;
        }

        public void setLarge(String Large) {
            this.Large = Large;
        }

        public String getPicid() {
            return Picid;
        }

        public void setPicid(String Picid) {
            this.Picid = Picid;
        }

        public String getSmall() {
            return Small;
        }

        public void setSmall(String Small) {
            this.Small = Small;
        }

        public String getPrivate() {
            return Private;
        }

        public void setPrivate(String Private) {
            this.Private = Private;
        }

        public String getGift() {
            return Gift;
        }

        public void setGift(String Gift) {
            this.Gift = Gift;
        }

        public String getLike() {
            return Like;
        }

        public void setLike(String Like) {
            this.Like = Like;
        }

        public boolean isIslike() {
            return Islike;
        }

        public void setIslike(boolean Islike) {
            this.Islike = Islike;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }
    }
}
