/*
 * Holds a ViewurlBean and a list of ProductlistBean entries through plain accessors. Both the
 * outer class and its static nested entry class implement Serializable.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class RechargeListResponse implements Serializable {

    /**
     * For Java serialization to succeed, this field must be null or hold an instance of a
     * Serializable class.
     */
    private ViewurlBean Viewurl;
    private List<ProductlistBean> Productlist;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    public void setViewurl(ViewurlBean Viewurl) {
        this.Viewurl = Viewurl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this response; null until
     * setProductlist is called.
     */
    public List<ProductlistBean> getProductlist() {
        return Productlist;
    }

    public void setProductlist(List<ProductlistBean> Productlist) {
        this.Productlist = Productlist;
    }


    /**
     * All twelve fields are Strings, so none of them has a numeric default and each reads as null
     * until it is set.
     */
    public static class ProductlistBean implements Serializable {

        private String Title;
        private String Icon;
        private String Subtitle;
        private String Describe;
        /**
         * Money, Ratio and Cash are text, so arithmetic needs parsing first: new
         * BigDecimal("6.00") keeps the two decimal places, while a null value throws
         * NullPointerException and malformed text throws NumberFormatException.
         */
        private String Money;
        /**
         * Porid and Appid are kept as Strings, so comparing them takes equals rather than ==.
         */
        private String Porid;
        private String Paytype;
        private String Ratio;
        private String Label;
        private String Paymark;
        private String Appid;
        private String Cash;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public void setSubtitle(String Subtitle) {
            this.Subtitle = Subtitle;
        }

        public String getDescribe() {
            return Describe;
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getPorid() {
            return Porid;
        }

        public void setPorid(String Porid) {
            this.Porid = Porid;
        }

        public String getPaytype() {
            return Paytype;
        }

        public void setPaytype(String Paytype) {
            this.Paytype = Paytype;
        }

        public String getRatio() {
            return Ratio;
        }

        public void setRatio(String Ratio) {
            this.Ratio = Ratio;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String Label) {
            this.Label = Label;
        }

        public String getPaymark() {
            return Paymark;
        }

        public void setPaymark(String Paymark) {
            this.Paymark = Paymark;
        }

        public String getAppid() {
            return Appid;
        }

        public void setAppid(String Appid) {
            this.Appid = Appid;
        }

        public String getCash() {
            return Cash;
        }

        public void setCash(String Cash) {
            this.Cash = Cash;
        }
    }
}
