/*
 * Payload of getHello and sendHello: users, each with id, nickname and icon, plus a separate list
 * of message strings. Either list stays null when the response omits it.
 */
package com.lorrizo.chat.data.response;

public class HelloResponse {
    private java.util.List<UserlistBean> Userlist;
    private java.util.List<String> Messagelist;

    public java.util.List<UserlistBean> getUserlist() {
        return Userlist;
    }

    public java.util.List<String> getMessagelist() {
        return Messagelist;
    }

    public static class UserlistBean {
        private String Userid;
        private String Nickname;
        private String Icon;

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
