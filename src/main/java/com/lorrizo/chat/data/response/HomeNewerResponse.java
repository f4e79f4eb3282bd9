/*
 * Holds a ViewurlBean, a list of NewerBean items and three int counters through plain accessors,
 * in the same shape as HomeNearResponse except that its items have no Distance field. The outer
 * class and its static nested item class both implement Serializable, so a whole response,
 * including its item list, can go through Java serialization.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class HomeNewerResponse implements Serializable {

    private int Count;
    private int Offset;
    private int Total;
    /**
     * A non-null value here must be of a Serializable class, or writing this response with
     * ObjectOutputStream throws NotSerializableException.
     */
    private ViewurlBean Viewurl;
    /**
     * In expressions inside this class the name List refers to this field rather than to
     * java.util.List, while in type positions such as the declaration it still names the
     * interface.
     */
    private List<NewerBean> List;

    public int getCount() {
        return Count;
    }

    /**
     * The parameter hides the field of the same name, so the explicit this. is what makes this an
     * assignment to the field; without it the value would be assigned to itself and the field
     * would stay 0.
     */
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

    public List<NewerBean> getList() {
        return List;
    }

    public void setList(List<NewerBean> List) {
        this.List = List;
    }

    /**
     * Has the same field names and types as RecommendBean, but the two are separate classes with
     * no shared supertype besides Object and Serializable, so values must be copied field by field
     * to move between them.
     */
    public static class NewerBean implements Serializable {

        private String Icon;
        private String Sex;
        private String Isauth;
        private String Nickname;
        private String Userid;
        private String Anchorsort;
        private int Voicecalltime;
        private int Videocalltime;
        private String Callsuccesrate;
        /**
         * Age is a String, so numeric use needs parsing: Integer.parseInt("23") gives 23, while a
         * null value or text such as "23岁" throws NumberFormatException.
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
