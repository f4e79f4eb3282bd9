/*
 * Holds a page of followed users with an int total. Each entry carries a profile summary: id,
 * nickname, icon, sex, age, auth and VIP flags, and a text signature.
 */
package com.lorrizo.chat.data.response;

public class FollowResponse {
    /**
     * As an int, a missing total reads 0 rather than null.
     */
    private int Total;
    private java.util.List<FollowBean> List;

    public int getTotal() {
        return Total;
    }

    public java.util.List<FollowBean> getList() {
        return List;
    }

    public static class FollowBean {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Sex;
        private String Age;
        /**
         * Isauth and Isvip are text flags, matching the string-typed values
         * AppDatabase.saveUserInfo copies onto User.
         */
        private String Isauth;
        private String Isvip;
        /**
         * Has the same name as the User field that saveUserInfo fills from a profile response.
         */
        private String Txtsign;

        public String getUserid() {
            return Userid;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getIcon() {
            return Icon;
        }

        public String getSex() {
            return Sex;
        }

        public String getAge() {
            return Age;
        }

        public String getIsauth() {
            return Isauth;
        }

        public String getIsvip() {
            return Isvip;
        }

        public String getTxtsign() {
            return Txtsign;
        }
    }
}
