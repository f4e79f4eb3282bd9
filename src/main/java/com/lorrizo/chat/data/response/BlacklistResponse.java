/*
 * Holds a blacklist page: a total and the listed entries, each with an entry id, user id, nickname
 * and icon.
 */
package com.lorrizo.chat.data.response;

public class BlacklistResponse {
    /**
     * Kept as text, unlike the int totals of the other list responses here, so it must be parsed
     * before counting.
     */
    private String Total;
    private java.util.List<BlackBean> List;

    public String getTotal() {
        return Total;
    }

    public java.util.List<BlackBean> getList() {
        return List;
    }

    public static class BlackBean {
        private String Id;
        private String Userid;
        private String Nickname;
        private String Icon;

        public String getId() {
            return Id;
        }

        public String getUserid() {
            return Userid;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getIcon() {
            return Icon;
        }
    }
}
