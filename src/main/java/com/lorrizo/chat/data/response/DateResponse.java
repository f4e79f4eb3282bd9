package com.lorrizo.chat.data.response;

/**
 * Holds one date in full: its details, a profile of the user tied to it, and the list of users who
 * applied. The three nested types have only getters, so a loaded response is read-only, and every
 * field keeps its default until filled reflectively.
 */
public class DateResponse {
    private DateinfoBean Dateinfo;
    private UserinfoBean Userinfo;
    /**
     * Null, not empty, when never filled, so code that loops over the applicants must check for
     * null first.
     */
    private java.util.List<ApplyinfoBean> Applyinfo;

    public DateinfoBean getDateinfo() {
        return Dateinfo;
    }

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public java.util.List<ApplyinfoBean> getApplyinfo() {
        return Applyinfo;
    }

    public static class DateinfoBean {
        private String Dateid;
        private String Scene;
        private String Ability;
        private String Explain;
        private String Cash;
        private String Startdate;
        /**
         * The end is a long while the start is text, so the two are handled differently when shown
         * or compared.
         */
        private long Enddate;
        /**
         * Kept as text rather than a boolean, so it is compared as a string.
         */
        private String Isapply;

        public String getDateid() {
            return Dateid;
        }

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

        public String getIsapply() {
            return Isapply;
        }
    }

    /**
     * A separate type from DateDetailResponse's UserinfoBean even though the fields match, so
     * values cannot be moved across without copying field by field.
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

    /**
     * One applicant, with a profile and call statistics. Callsuccesrate, Voicecalltime,
     * Videocalltime, Vorates, Vostatus, Virates and Vistatus have the same names as User fields
     * that AppDatabase.saveUserInfo copies from a profile response.
     */
    public static class ApplyinfoBean {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Sex;
        private String Age;
        private String Isauth;
        private String Ability;
        private String Online;
        /**
         * Every statistic is a string, so a rate or a time must be parsed before any arithmetic; a
         * null field would fail that parse.
         */
        private String Callsuccesrate;
        private String Voicecalltime;
        private String Videocalltime;
        /**
         * Vorates and Vostatus form one rate-and-status pair, and Virates and Vistatus form the
         * other.
         */
        private String Vorates;
        private String Vostatus;
        private String Virates;
        private String Vistatus;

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

        public String getAbility() {
            return Ability;
        }

        public String getOnline() {
            return Online;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public String getVoicecalltime() {
            return Voicecalltime;
        }

        public String getVideocalltime() {
            return Videocalltime;
        }

        public String getVorates() {
            return Vorates;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public String getVirates() {
            return Virates;
        }

        public String getVistatus() {
            return Vistatus;
        }
    }
}
