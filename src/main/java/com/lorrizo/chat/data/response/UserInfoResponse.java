/*
 * Holds a user profile and a gift list as two Serializable beans inside one outer object, with
 * plain getters and setters and no logic. The outer object owns a single UserinfoBean and a List
 * of GiftinfoBean. Every profile value is a String, even ones whose names suggest numbers or
 * yes/no flags, so any parsing or comparison is left to the code that reads them. Nothing is
 * checked or given a default, so any field that is never set stays null.
 */
package com.lorrizo.chat.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or renaming a field here or in a nested bean changes it, and objects of that class serialized
 * before the change can no longer be read back.
 */
public class UserInfoResponse implements Serializable {

    /**
     * Capitalized field names are kept as they stand. Anything that reaches these fields by name
     * through reflection sees this exact spelling, capital letter included.
     */
    private UserinfoBean Userinfo;
    /**
     * Serializing the outer object also writes this list, which works only if the list
     * implementation in use is itself serializable, as ArrayList is. A null list is written as
     * null.
     */
    private List<GiftinfoBean> Giftinfo;

    /**
     * Returns null until setUserinfo has been called, so callers must check before reading profile
     * fields.
     */
    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserinfoBean Userinfo) {
        this.Userinfo = Userinfo;
    }

    /**
     * May return null as well as an empty list, and the two cases are not told apart here.
     */
    public List<GiftinfoBean> getGiftinfo() {
        return Giftinfo;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setGiftinfo(List<GiftinfoBean> Giftinfo) {
        this.Giftinfo = Giftinfo;
    }

    /**
     * As a static nested class it needs no outer instance and can be built and serialized on its
     * own. It implements Serializable itself because it is written along with the outer object's
     * Userinfo field; a non-serializable bean there would make writing the outer object throw
     * NotSerializableException.
     */
    public static class UserinfoBean implements Serializable {

        /**
         * Every field below is a String, including those whose names suggest numbers or flags.
         * Numeric or boolean use therefore means parsing at the call site, where a null or
         * malformed value must be handled.
         */
        private String Status;
        private String Ability;
        private String Height;
        /**
         * Fields whose names begin with Is hold the flag as text. No allowed values are defined in
         * this class, so checks must match whatever strings the data supplies.
         */
        private String Isdate;
        private String Userid;
        private String Vostatus;
        private String Vorates;
        private String Vistatus;
        /**
         * Voicecalltime, Videocalltime and Weekcalltime carry no unit or format here; they are
         * stored exactly as received.
         */
        private String Voicecalltime;
        private String Videocalltime;
        private String Hobby;
        private String Isfollow;
        private String City;
        private String Follow;
        private String Isanchor;
        private String Charm;
        private String Nickname;
        private String Isauth;
        private String Fans;
        private String Virates;
        private String Point;
        private String Txtstatus;
        private String Callsuccesrate;
        private String Isvip;
        private String Callpraise;
        private String Ispay;
        private String Weekcalltime;
        private String Vipexpired;
        private String Incom;
        private String Job;
        private String Age;
        private String Txtsign;
        private String Icon;
        private String Ispush;
        /**
         * Birthday is plain text, not a date type, so any date arithmetic needs parsing first.
         */
        private String Birthday;
        private String Chatforbid;
        private String Chest;
        private String Secretphoto;
        private String Secretvideo;
        private String Gifthide;
        private String Voicesign;
        private String Sex;
        private String Chatstatus;
        private String Wealth;
        private String Qinmivalue;
        /**
         * Accessors do not follow field order. Each pair only reads or writes its one field, with
         * no side effects or checks.
         */
        public String getAbility() {
            return Ability;
        }

        public void setAbility(String Ability) {
            this.Ability = Ability;
        }

        public String getHeight() {
            return Height;
        }

        public void setHeight(String Height) {
            this.Height = Height;
        }

        public String getIsdate() {
            return Isdate;
        }

        public void setIsdate(String Isdate) {
            this.Isdate = Isdate;
        }

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String Userid) {
            this.Userid = Userid;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public void setVostatus(String Vostatus) {
            this.Vostatus = Vostatus;
        }

        public String getVorates() {
            return Vorates;
        }

        public void setVorates(String Vorates) {
            this.Vorates = Vorates;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public void setVistatus(String Vistatus) {
            this.Vistatus = Vistatus;
        }

        public String getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(String Voicecalltime) {
            this.Voicecalltime = Voicecalltime;
        }

        public String getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(String Videocalltime) {
            this.Videocalltime = Videocalltime;
        }

        public String getHobby() {
            return Hobby;
        }

        public void setHobby(String Hobby) {
            this.Hobby = Hobby;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public void setIsfollow(String Isfollow) {
            this.Isfollow = Isfollow;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getFollow() {
            return Follow;
        }

        public void setFollow(String Follow) {
            this.Follow = Follow;
        }

        public String getIsanchor() {
            return Isanchor;
        }

        public void setIsanchor(String Isanchor) {
            this.Isanchor = Isanchor;
        }

        public String getCharm() {
            return Charm;
        }

        public void setCharm(String Charm) {
            this.Charm = Charm;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getIsauth() {
            return Isauth;
        }

        public void setIsauth(String Isauth) {
            this.Isauth = Isauth;
        }

        public String getFans() {
            return Fans;
        }

        public void setFans(String Fans) {
            this.Fans = Fans;
        }

        public String getVirates() {
            return Virates;
        }

        public void setVirates(String Virates) {
            this.Virates = Virates;
        }

        public String getPoint() {
            return Point;
        }

        public void setPoint(String Point) {
            this.Point = Point;
        }

        public String getTxtstatus() {
            return Txtstatus;
        }

        public void setTxtstatus(String Txtstatus) {
            this.Txtstatus = Txtstatus;
        }

        public String getCallsuccesrate() {
            return Callsuccesrate;
        }

        public void setCallsuccesrate(String Callsuccesrate) {
            this.Callsuccesrate = Callsuccesrate;
        }

        public String getIsvip() {
            return Isvip;
        }

        public void setIsvip(String Isvip) {
            this.Isvip = Isvip;
        }

        public String getCallpraise() {
            return Callpraise;
        }

        public void setCallpraise(String Callpraise) {
            this.Callpraise = Callpraise;
        }

        public String getIspay() {
            return Ispay;
        }

        public void setIspay(String Ispay) {
            this.Ispay = Ispay;
        }

        public String getWeekcalltime() {
            return Weekcalltime;
        }

        public void setWeekcalltime(String Weekcalltime) {
            this.Weekcalltime = Weekcalltime;
        }

        public String getVipexpired() {
            return Vipexpired;
        }

        public void setVipexpired(String Vipexpired) {
            this.Vipexpired = Vipexpired;
        }

        public String getIncom() {
            return Incom;
        }

        public void setIncom(String Incom) {
            this.Incom = Incom;
        }

        public String getJob() {
            return Job;
        }

        public void setJob(String Job) {
            this.Job = Job;
        }

        public String getAge() {
            return Age;
        }

        public void setAge(String Age) {
            this.Age = Age;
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

        public String getIspush() {
            return Ispush;
        }

        public void setIspush(String Ispush) {
            this.Ispush = Ispush;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getChatforbid() {
            return Chatforbid;
        }

        public void setChatforbid(String Chatforbid) {
            this.Chatforbid = Chatforbid;
        }

        public String getChest() {
            return Chest;
        }

        public void setChest(String Chest) {
            this.Chest = Chest;
        }

        public String getSecretphoto() {
            return Secretphoto;
        }

        public void setSecretphoto(String Secretphoto) {
            this.Secretphoto = Secretphoto;
        }

        /**
         * setGifthide and the later setters for Ismarital, Qinmivalue and Secretvideo give the
         * parameter a lower-case name, so the bare assignment reaches the field without this. If a
         * parameter were renamed to match its field exactly, the assignment would write the
         * parameter to itself and leave the field unchanged.
         */
        public String getGifthide() {
            return Gifthide;
        }

        public void setGifthide(String gifthide) {
            Gifthide = gifthide;
        }

        public String getVoicesign() {
            return Voicesign;
        }

        public void setVoicesign(String Voicesign) {
            this.Voicesign = Voicesign;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getChatstatus() {
            return Chatstatus;
        }

        public void setChatstatus(String Chatstatus) {
            this.Chatstatus = Chatstatus;
        }

        /**
         * Status is declared first among the fields, but its accessors sit here; position in the
         * class has no effect.
         */
        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        /**
         * Reads Ismarital, which is declared further down. A method may use any field of its class
         * wherever that field is written.
         */
        public String getIsmarital() {
            return Ismarital;
        }

        public void setIsmarital(String ismarital) {
            Ismarital = ismarital;
        }

        /**
         * Though placed among the accessors, this is an ordinary instance field and is part of the
         * serialized form like the others.
         */
        private String Ismarital;
        public String getWealth() {
            return Wealth;
        }

        public void setWealth(String Wealth) {
            this.Wealth = Wealth;
        }

        public String getQinmivalue() {
            return Qinmivalue;
        }

        public void setQinmivalue(String qinmivalue) {
            Qinmivalue = qinmivalue;
        }

        public String getSecretvideo() {
            return Secretvideo;
        }

        public void setSecretvideo(String secretvideo) {
            Secretvideo = secretvideo;
        }
    }

    /**
     * Each gift entry holds three String fields. It implements Serializable so that the outer
     * object's Giftinfo list can be written along with it.
     */
    public static class GiftinfoBean implements Serializable {

        /**
         * Amount is text, so summing or comparing amounts needs parsing first, and null must be
         * handled for entries where it was never set.
         */
        private String Amount;
        private String Pic;
        private String Title;

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
