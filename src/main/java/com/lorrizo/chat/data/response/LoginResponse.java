/*
 * Holds the result of a login as a three-level tree: the top level keeps String fields, an
 * UpdateBean and a SystemBean, and the SystemBean in turn holds a CheckkeyBean. Each of these
 * types implements Serializable and is a static nested class, so the whole tree can go through
 * Java serialization together. No serialVersionUID is declared, so Java derives one from each
 * class's shape, and adding or removing a field makes previously serialized copies fail to
 * deserialize.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private String ImChat;
    private String Imuserid;
    private String Imtoken;
    /**
     * Isbind and Isfull are Strings, not booleans, so a check on them compares text and has to
     * allow for null.
     */
    private String Isbind;
    private String Isfull;
    private String Users;
    private UpdateBean Update;
    /**
     * This field is named System, so inside LoginResponse a bare System in an expression, such as
     * System.out, refers to this SystemBean field rather than java.lang.System; write
     * java.lang.System explicitly here when the platform class is meant.
     */
    private SystemBean System;
    private String Token;

    public String getImChat() {
        return ImChat;
    }

    public void setImChat(String ImChat) {
        this.ImChat = ImChat;
    }

    public String getImuserid() {
        return Imuserid;
    }

    public void setImuserid(String Imuserid) {
        this.Imuserid = Imuserid;
    }

    public String getImtoken() {
        return Imtoken;
    }

    public void setImtoken(String Imtoken) {
        this.Imtoken = Imtoken;
    }

    public String getIsbind() {
        return Isbind;
    }

    public void setIsbind(String Isbind) {
        this.Isbind = Isbind;
    }

    public String getIsfull() {
        return Isfull;
    }

    public void setIsfull(String Isfull) {
        this.Isfull = Isfull;
    }

    public String getUsers() {
        return Users;
    }

    public void setUsers(String Users) {
        this.Users = Users;
    }

    public UpdateBean getUpdate() {
        return Update;
    }

    /**
     * Unlike the setters above, the parameter is lower case and does not hide the field, so the
     * plain assignment reaches the field without this.
     */
    public void setUpdate(UpdateBean update) {
        Update = update;
    }

    public SystemBean getSystem() {
        return System;
    }

    public void setSystem(SystemBean system) {
        System = system;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    /**
     * Every field in UpdateBean is a String, so a value such as Force or Version must be parsed or
     * compared as text before it can drive any logic.
     */
    public static class UpdateBean implements Serializable {
        private String Version;
        private String Url;
        private String Message;
        private String Force;
        private String Mode;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public String getForce() {
            return Force;
        }

        public void setForce(String force) {
            Force = force;
        }

        public String getMode() {
            return Mode;
        }

        public void setMode(String mode) {
            Mode = mode;
        }
    }

    /**
     * Field names here are lower case, unlike the outer class's capitalised ones. Only checkkey
     * points to another bean, so SystemBean is the link through which a CheckkeyBean hangs off the
     * response.
     */
    public static class SystemBean implements Serializable {

        private String kucool;
        private String letitbe;
        /**
         * chatrate is a double, and moneyrate, freechat and brokerage are ints, so all four read
         * as 0 when never set.
         */
        private double chatrate;
        private int moneyrate;
        private int freechat;
        private int brokerage;
        private String wxappid;
        private String chattips;
        /**
         * CheckkeyBean is nested in LoginResponse, not in SystemBean, and is reached only through
         * this field.
         */
        private CheckkeyBean checkkey;
        private String keywords;

        public String getKucool() {
            return kucool;
        }

        public void setKucool(String kucool) {
            this.kucool = kucool;
        }

        public String getLetitbe() {
            return letitbe;
        }

        public void setLetitbe(String letitbe) {
            this.letitbe = letitbe;
        }

        public double getChatrate() {
            return chatrate;
        }

        public void setChatrate(double chatrate) {
            this.chatrate = chatrate;
        }

        public int getMoneyrate() {
            return moneyrate;
        }

        public void setMoneyrate(int moneyrate) {
            this.moneyrate = moneyrate;
        }

        public int getFreechat() {
            return freechat;
        }

        public void setFreechat(int freechat) {
            this.freechat = freechat;
        }

        public int getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(int brokerage) {
            this.brokerage = brokerage;
        }

        public String getWxappid() {
            return wxappid;
        }

        public void setWxappid(String wxappid) {
            this.wxappid = wxappid;
        }

        public String getChattips() {
            return chattips;
        }

        public void setChattips(String chattips) {
            this.chattips = chattips;
        }

        public CheckkeyBean getCheckkey() {
            return checkkey;
        }

        public void setCheckkey(CheckkeyBean checkkey) {
            this.checkkey = checkkey;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    }

    /**
     * Holds six String fields and nothing else; it is reached through SystemBean.checkkey.
     */
    public static class CheckkeyBean implements Serializable {

        private String newstatus;
        private String status;
        /**
         * secretkey and secretid are ordinary non-transient fields, so Java serialization of a
         * LoginResponse writes them out along with everything else.
         */
        private String secretkey;
        private String imageid;
        private String secretid;
        private String textid;

        public String getNewstatus() {
            return newstatus;
        }

        public void setNewstatus(String newstatus) {
            this.newstatus = newstatus;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getSecretid() {
            return secretid;
        }

        public void setSecretid(String secretid) {
            this.secretid = secretid;
        }

        public String getTextid() {
            return textid;
        }

        public void setTextid(String textid) {
            this.textid = textid;
        }
    }
}
