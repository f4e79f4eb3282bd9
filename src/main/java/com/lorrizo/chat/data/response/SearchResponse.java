/*
 * Holds three int counters and a list of ListBean entries through plain accessors. Unlike most
 * neighbouring response classes, neither SearchResponse nor ListBean implements Serializable, so
 * writing one with ObjectOutputStream throws NotSerializableException.
 */
package com.lorrizo.chat.data.response;

import java.util.List;

public class SearchResponse {

    private int Offset;
    private int Count;
    private int Total;
    /**
     * A bare List in an expression inside this class means this field, not the java.util.List
     * type.
     */
    private List<ListBean> List;

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    /**
     * Gives back the list object held here, not a copy; null until setList is called.
     */
    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        private String Wealth;
        private String Userid;
        private String Sex;
        private String Icon;
        /**
         * Vorates, Virates, Vostatus and Vistatus are all Strings, so any numeric or status check
         * on them works on text and must allow for null.
         */
        private String Vorates;
        private String Nickname;
        private String Virates;
        private String Vostatus;
        private String Vistatus;
        private String Isfollow;

        public String getWealth() {
            return Wealth;
        }

        public void setWealth(String Wealth) {
            this.Wealth = Wealth;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        public String getVorates() {
            return Vorates;
        }

        public void setVorates(String Vorates) {
            this.Vorates = Vorates;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getVirates() {
            return Virates;
        }

        public void setVirates(String Virates) {
            this.Virates = Virates;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public void setVostatus(String Vostatus) {
            this.Vostatus = Vostatus;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public void setVistatus(String Vistatus) {
            this.Vistatus = Vistatus;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        /**
         * The parameter is lower case, so the assignment reaches the field without this., unlike
         * the other setters here, whose parameters hide their fields.
         */
        public void setIsfollow(String isfollow) {
            Isfollow = isfollow;
        }
    }
}
