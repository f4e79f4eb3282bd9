/*
 * Result of getTaskList: two groups, New and Day, each holding four string values read through
 * getters. The JSON keys must match the capitalized names exactly as spelled.
 */
package com.lorrizo.chat.data.response;

public class TaskListResponse {
    private NewBean New;
    private DayBean Day;

    /**
     * Reads the New field. The getter is named getNewX, so callers look for that name and not for
     * getNew.
     */
    public NewBean getNewX() {
        return New;
    }

    public DayBean getDay() {
        return Day;
    }

    public static class NewBean {
        private String Info;
        private String Auth;
        private String Onepay;
        private String Photo;

        public String getInfo() {
            return Info;
        }

        public String getAuth() {
            return Auth;
        }

        public String getOnepay() {
            return Onepay;
        }

        public String getPhoto() {
            return Photo;
        }
    }

    /**
     * Day group. Each value is a String, so numbers need parsing before any arithmetic.
     */
    public static class DayBean {
        private String News;
        private String Gift;
        private String Voice;
        private String Video;

        public String getNews() {
            return News;
        }

        public String getGift() {
            return Gift;
        }

        public String getVoice() {
            return Voice;
        }

        public String getVideo() {
            return Video;
        }
    }
}
