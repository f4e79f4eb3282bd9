/*
 * Holds a page of date records with an int total; each record pairs the date's details with a
 * short profile of the user tied to it. Nothing here assigns a field, so every value stays at its
 * default (null or 0) unless filled reflectively from outside.
 */
package com.lorrizo.chat.data.response;

public class DateDetailResponse {
    /**
     * As an int, a missing total reads 0 rather than null.
     */
    private int Total;
    private java.util.List<ListBean> List;

    public int getTotal() {
        return Total;
    }

    public java.util.List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        /**
         * Either part of a record can be null, and the getters do no checks.
         */
        private DateinfoBean Dateinfo;
        private UserinfoBean Userinfo;

        public DateinfoBean getDateinfo() {
            return Dateinfo;
        }

        public UserinfoBean getUserinfo() {
            return Userinfo;
        }

        public static class DateinfoBean {
            private String Scene;
            private String Ability;
            private String Explain;
            private String Cash;
            private String Startdate;
            /**
             * Enddate is a long while Startdate is text, so the two ends of a date have to be read
             * in different ways.
             */
            private long Enddate;
            /**
             * A text flag, not a boolean, so it is compared as a string.
             */
            private String Isfinish;

            public String getScene() {
                return Scene;
            }

            public String getAbility() {
                return Ability;
            }

            public String getExplain() {
                return Explain;
            }

            public String getCash() {
                return Cash;
            }

            public String getStartdate() {
                return Startdate;
            }

            public long getEnddate() {
                return Enddate;
            }

            public String getIsfinish() {
                return Isfinish;
            }
        }

        /**
         * Has the same fields as DateResponse.UserinfoBean but is a separate type, so one cannot
         * be passed where the other is expected.
         */
        public static class UserinfoBean {
            private String Userid;
            private String Nickname;
            private String Icon;
            private String Sex;
            private String Age;
            private String Charm;
            private String Wealth;
            private String Isvip;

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

            public String getCharm() {
                return Charm;
            }

            public String getWealth() {
                return Wealth;
            }

            public String getIsvip() {
                return Isvip;
            }
        }
    }
}
