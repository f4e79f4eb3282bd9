/*
 * Holds a ViewurlBean, a list of RecommendBean items and three int counters, set and read only
 * through plain getters and setters. The shape matches HomeNewerResponse, but the types are
 * distinct, so neither response nor its items can be cast to the other. Both the outer class and
 * its nested item class implement Serializable.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class HomeRecommendResponse implements Serializable {

    private int Count;
    private int Offset;
    private int Total;
    private ViewurlBean Viewurl;
    /**
     * List here is a field name; a bare List inside an expression in this class resolves to this
     * field, not to the java.util.List type it is declared with.
     */
    private List<RecommendBean> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    public void setViewurl(ViewurlBean Viewurl) {
        this.Viewurl = Viewurl;
    }

    /**
     * Hands out the same list object this response holds, so adding or removing items through the
     * returned reference changes this response; it returns null if setList was never called.
     */
    public List<RecommendBean> getList() {
        return List;
    }

    public void setList(List<RecommendBean> List) {
        this.List = List;
    }

    /**
     * Static nested and Serializable, so an item can be stored or passed on alone without carrying
     * its enclosing response.
     */
    public static class RecommendBean implements Serializable {

        private String Icon;
        private String Sex;
        private String Isauth;
        private String Nickname;
        private String Userid;
        private String Anchorsort;
        /**
         * Both call times are ints that start at 0, unlike the String fields around them, which
         * start as null.
         */
        private int Voicecalltime;
        private int Videocalltime;
        private String Callsuccesrate;
        /**
         * Age and Callsuccesrate come as text, so any arithmetic on them needs parsing and a guard
         * for null first.
         */
        private String Age;
        private String Txtsign;
        private String Ability;
        private String Online;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String Isauth) {
            this.Isauth = Isauth;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public String getAnchorsort() {
            return Anchorsort;
        }

        public void setAnchorsort(String Anchorsort) {
            this.Anchorsort = Anchorsort;
        }

        public int getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(int Voicecalltime) {
            this.Voicecalltime = Voicecalltime;
        }

        public int getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(int Videocalltime) {
            this.Videocalltime = Videocalltime;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public void setCallsuccesrate(String Callsuccesrate) {
            this.Callsuccesrate = Callsuccesrate;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String Age) {
            this.Age = Age;
        }

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String Txtsign) {
            this.Txtsign = Txtsign;
        }

        public String getAbility() {
            return Ability;
        }

        public void setAbility(String Ability) {
            this.Ability = Ability;
        }

        public String getOnline() {
            return Online;
        }

        public void setOnline(String Online) {
            this.Online = Online;
        }
    }
}
