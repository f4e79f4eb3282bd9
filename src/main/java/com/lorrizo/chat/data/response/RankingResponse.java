/*
 * Holds a Ranking string and a list of RankBean entries through plain accessors, with both classes
 * implementing Serializable.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

public class RankingResponse implements Serializable {

    private String Ranking;
    /**
     * Inside this class a bare List in an expression means this field; it still works as a type
     * name in declarations such as this one.
     */
    private List<RankBean> List;

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String Ranking) {
        this.Ranking = Ranking;
    }

    /**
     * The list comes back exactly as it was stored; nothing here reorders it.
     */
    public List<RankBean> getList() {
        return List;
    }

    public void setList(List<RankBean> List) {
        this.List = List;
    }

    /**
     * Has ten String fields and one int. Its fields are independent of the home-list item classes,
     * so values cannot be shared with them without copying.
     */
    public static class RankBean implements Serializable {

        private String Kpi;
        private String Txtsign;
        private String Icon;
        private String Age;
        private String Nickname;
        private String Chest;
        private String Userid;
        private String Isvip;
        /**
         * Sortid is the only int field and defaults to 0; nothing in this class sorts the list by
         * it, so the entry order is whatever order the list was set with.
         */
        private int Sortid;
        private String Sex;
        private String Ismarital;

        public String getKpi() {
            return Kpi;
        }

        public void setKpi(String Kpi) {
            this.Kpi = Kpi;
        }

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String Txtsign) {
            this.Txtsign = Txtsign;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String Age) {
            this.Age = Age;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getChest() {
            return Chest;
        }

        public void setChest(String Chest) {
            this.Chest = Chest;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String Isvip) {
            this.Isvip = Isvip;
        }

        public int getSortid() {
            return Sortid;
        }

        public void setSortid(int Sortid) {
            this.Sortid = Sortid;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getIsmarital() {
            return Ismarital;
        }

        public void setIsmarital(String Ismarital) {
            this.Ismarital = Ismarital;
        }
    }
}
