/*
 * Holds a list of dates, each with an id, its owner's user id and icon, and a position. It also
 * carries an int count and two text values named Issend and Sendid.
 */
package com.lorrizo.chat.data.response;

public class DateListResponse {
    /**
     * As an int, a missing count reads 0.
     */
    private int Count;
    private String Issend;
    private String Sendid;
    private java.util.List<DateBean> List;

    public int getCount() {
        return Count;
    }

    public String getIssend() {
        return Issend;
    }

    public String getSendid() {
        return Sendid;
    }

    public java.util.List<DateBean> getList() {
        return List;
    }

    public static class DateBean {
        private String Dateid;
        private String Userid;
        private String Icon;
        /**
         * Latitude and longitude are strings and must be parsed to numbers before any numeric use;
         * a null value would fail that parse.
         */
        private String Latitude;
        private String Longitude;

        public String getDateid() {
            return Dateid;
        }

        public String getUserid() {
            return Userid;
        }

        public String getIcon() {
            return Icon;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }
    }
}
