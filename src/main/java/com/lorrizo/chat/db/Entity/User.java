/*
 * Holds one user profile for the local ObjectBox store: a long id key, an indexed userid string
 * and forty further String fields, matching the forty-two User properties that MyObjectBox
 * declares under the same names. id, userid, Status and Icon are public and can be set directly,
 * while the rest are private. Each String field has a getter and a setter, and id has neither.
 * BlackList and Friend point at User rows through their userToOne relations.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

/**
 * No constructor is declared, so the implicit no-argument one applies and leaves id at 0 and every
 * String null until set.
 */
@Entity
public class User {
    /**
     * Matches property 1 in MyObjectBox; with no accessor, code reads and writes this field
     * itself.
     */
    @Id
    public long id ;
    /**
     * Matches the index MyObjectBox declares on userid, so lookups by userid can go through the
     * index instead of every user.
     */
    @Index
    public String userid ;
    /**
     * Field names, leading capitals included, are the property names used in MyObjectBox's
     * buildEntityUser, so renaming or adding a field has to be matched there with its id and uid.
     */
    public String Status ;
    public String Icon ;
    /**
     * Every profile value is kept as a String, including ones such as Age or Isvip, so any
     * arithmetic or true/false test on them has to parse the text first.
     */
    private String Nickname ;
    private String Sex ;
    private String Age ;
    private String Height ;
    private String Chest ;
    private String Hobby ;
    private String Job ;
    private String Ability ;
    private String Txtsign ;
    private String Voicesign ;
    private String City ;
    private String Birthday ;
    private String Charm ;
    private String Incom ;
    private String Point ;
    private String Wealth ;
    private String Follow ;
    private String Fans ;
    private String Vorates ;
    private String Vostatus ;
    private String Voicecalltime ;
    private String Virates ;
    private String Vistatus ;
    private String Videocalltime ;
    private String Chatstatus ;
    private String Chatforbid ;
    private String Isauth ;
    private String Isdate ;
    private String Ismarital ;
    private String Isfollow ;
    private String Isvip ;
    private String Vipexpired ;
    private String Ispay ;
    private String Callpraise ;
    /**
     * Sits between Callpraise and Callsuccesrate here but is property 42 in MyObjectBox, while
     * those neighbours are 38 and 39.
     */
    private String Weekcalltime ;
    private String Callsuccesrate ;
    private String Secretphoto ;
    private String Secretvideo ;

    /**
     * Getters return the stored reference unchanged, which is null for any field never set or
     * loaded as null.
     */
    public String getAbility() {
        return Ability;
    }

    public String getAge() {
        return Age;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getCallpraise() {
        return Callpraise;
    }

    public String getCallsuccesrate() {
        return Callsuccesrate;
    }

    public String getCharm() {
        return Charm;
    }

    public String getChatforbid() {
        return Chatforbid;
    }

    public String getChatstatus() {
        return Chatstatus;
    }

    public String getChest() {
        return Chest;
    }

    public String getCity() {
        return City;
    }

    public String getFans() {
        return Fans;
    }

    public String getFollow() {
        return Follow;
    }

    public String getHeight() {
        return Height;
    }

    public String getHobby() {
        return Hobby;
    }

    public String getIcon() {
        return Icon;
    }

    public String getIncom() {
        return Incom;
    }

    public String getIsauth() {
        return Isauth;
    }

    public String getIsdate() {
        return Isdate;
    }

    public String getIsfollow() {
        return Isfollow;
    }

    public String getIsmarital() {
        return Ismarital;
    }

    public String getIspay() {
        return Ispay;
    }

    public String getIsvip() {
        return Isvip;
    }

    public String getJob() {
        return Job;
    }

    public String getNickname() {
        return Nickname;
    }

    public String getPoint() {
        return Point;
    }

    public String getSecretphoto() {
        return Secretphoto;
    }

    public String getSecretvideo() {
        return Secretvideo;
    }

    public String getSex() {
        return Sex;
    }

    public String getStatus() {
        return Status;
    }

    public String getTxtsign() {
        return Txtsign;
    }

    public String getUserid() {
        return userid;
    }

    public String getVideocalltime() {
        return Videocalltime;
    }

    public String getVipexpired() {
        return Vipexpired;
    }

    public String getVirates() {
        return Virates;
    }

    public String getVistatus() {
        return Vistatus;
    }

    public String getVoicecalltime() {
        return Voicecalltime;
    }

    public String getVoicesign() {
        return Voicesign;
    }

    public String getVorates() {
        return Vorates;
    }

    public String getVostatus() {
        return Vostatus;
    }

    public String getWealth() {
        return Wealth;
    }

    public String getWeekcalltime() {
        return Weekcalltime;
    }

    /**
     * Setters assign without checks, so null or empty strings are kept as given; fields start with
     * a capital and parameters don't, so no this. qualifier is needed.
     */
    public void setAbility(String ability) {
        Ability = ability;
    }

    public void setAge(String age) {
        Age = age;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setCallpraise(String callpraise) {
        Callpraise = callpraise;
    }

    public void setCallsuccesrate(String callsuccesrate) {
        Callsuccesrate = callsuccesrate;
    }

    public void setCharm(String charm) {
        Charm = charm;
    }

    public void setChatforbid(String chatforbid) {
        Chatforbid = chatforbid;
    }

    public void setChatstatus(String chatstatus) {
        Chatstatus = chatstatus;
    }

    public void setChest(String chest) {
        Chest = chest;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setFans(String fans) {
        Fans = fans;
    }

    public void setFollow(String follow) {
        Follow = follow;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public void setHobby(String hobby) {
        Hobby = hobby;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setIncom(String incom) {
        Incom = incom;
    }

    public void setIsauth(String isauth) {
        Isauth = isauth;
    }

    public void setIsdate(String isdate) {
        Isdate = isdate;
    }

    public void setIsfollow(String isfollow) {
        Isfollow = isfollow;
    }

    public void setIsmarital(String ismarital) {
        Ismarital = ismarital;
    }

    public void setIspay(String ispay) {
        Ispay = ispay;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }

    public void setJob(String job) {
        Job = job;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public void setSecretphoto(String secretphoto) {
        Secretphoto = secretphoto;
    }

    public void setSecretvideo(String secretvideo) {
        Secretvideo = secretvideo;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    /**
     * Status is also public, so this setter and direct writes to the field change the same value.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public void setTxtsign(String txtsign) {
        Txtsign = txtsign;
    }

    /**
     * Here the parameter shares the field's name, so this. is required; without it the parameter
     * would be assigned to itself and the field left unchanged.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideocalltime(String videocalltime) {
        Videocalltime = videocalltime;
    }

    public void setVipexpired(String vipexpired) {
        Vipexpired = vipexpired;
    }

    public void setVirates(String virates) {
        Virates = virates;
    }

    public void setVistatus(String vistatus) {
        Vistatus = vistatus;
    }

    public void setVoicecalltime(String voicecalltime) {
        Voicecalltime = voicecalltime;
    }

    public void setVoicesign(String voicesign) {
        Voicesign = voicesign;
    }

    public void setVorates(String vorates) {
        Vorates = vorates;
    }

    public void setVostatus(String vostatus) {
        Vostatus = vostatus;
    }

    public void setWealth(String wealth) {
        Wealth = wealth;
    }

    public void setWeekcalltime(String weekcalltime) {
        Weekcalltime = weekcalltime;
    }
}
