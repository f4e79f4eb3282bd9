/*
 * Holds a ViewurlBean, a list of NearBean items and three int counters, with plain getters and
 * setters and no checks or other logic. Both the outer class and NearBean implement Serializable.
 * NearBean is a static nested class, so each item holds no hidden reference to the outer object
 * and can be serialized by itself.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class HomeNearResponse implements Serializable {

    /**
     * Count, Offset and Total start at 0, so a counter that was never set cannot be told apart
     * from a real 0.
     */
    private int Count;
    private int Offset;
    private int Total;
    /**
     * Java serialization of this object succeeds only if this field is null or holds an instance
     * whose class is Serializable.
     */
    private ViewurlBean Viewurl;
    /**
     * The field named List shares its name with the imported java.util.List type. Java keeps type
     * and variable names apart, so List<NearBean> still names the type, while a bare List inside
     * an expression in this class means this field.
     */
    private List<NearBean> List;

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
     * Returns the stored list itself rather than a copy, so changes a caller makes appear in this
     * response; it is null until setList runs.
     */
    public List<NearBean> getList() {
        return List;
    }

    public void setList(List<NearBean> List) {
        this.List = List;
    }

    /**
     * Has the same fields as NewerBean and RecommendBean plus Distance. The three types are
     * unrelated, so a List<NearBean> cannot be passed where a list of either of the others is
     * expected.
     */
    public static class NearBean implements Serializable {

        private String Icon;
        private String Sex;
        private String Isauth;
        private String Nickname;
        private String Userid;
        private String Anchorsort;
        /**
         * The two call times are the only int fields in this item and start at 0; every other
         * field is a String that starts as null.
         */
        private int Voicecalltime;
        private int Videocalltime;
        private String Callsuccesrate;
        private String Age;
        private String Distance;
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

        public String getDistance() {
            return Distance;
        }

        public void setDistance(String Distance) {
            this.Distance = Distance;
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
