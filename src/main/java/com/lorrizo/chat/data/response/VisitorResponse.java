/*
 * Holds a list of VisitorBean entries next to three int values, Count, Offset and Total, all with
 * plain getters and setters. Each entry is a set of String fields with plain accessors.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;

public class VisitorResponse implements Serializable {
    /**
     * The int fields default to 0 when never set, unlike the String fields in VisitorBean, which
     * default to null.
     */
    private int Count;
    private int Offset;
    private int Total;
    /**
     * java.util.List is written out in full because the file imports only Serializable; the field
     * itself is named List.
     */
    private java.util.List<VisitorBean> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public java.util.List<VisitorBean> getList() {
        // Here List means the field, since in an expression a variable name takes precedence over
        // a type of the same name.
        return List;
    }

    public void setList(java.util.List<VisitorBean> list) {
        List = list;
    }

    public static class VisitorBean implements Serializable {
        private String Sex;
        private String Userid;
        private String Nickname;
        private String Age;
        private String Isauth;
        private String Isvip;
        private String Icon;
        /**
         * Date is a String field, not java.util.Date, and is kept exactly as supplied.
         */
        private String Date;

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String age) {
            Age = age;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String isauth) {
            Isauth = isauth;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String isvip) {
            Isvip = isvip;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }
    }
}
