/*
 * Holds the data of one login answer as plain mutable objects: identifiers and tokens at the top
 * level, a SystemConfig with profile-style strings, an image Size and two lists, and a UserInfo2
 * with a detailed user profile. None of the types has logic. Getters return the stored references
 * and setters overwrite them, so objects and lists passed in stay shared with the caller.
 * LoginResult, both nested classes and Size implement Serializable, so a whole result serializes
 * as one object graph.
 */
package com.lorrizo.chat.ui.login;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping members changes it, and instances serialized earlier then fail to deserialize. The
 * top-level fields use capital initials while setter parameters are lowercase, so any code that
 * looks fields up by name must use the capitalized forms.
 */
public class LoginResult implements Serializable {
    private String Accid;
    private String Token;
    private String ImToken;
    private String Unicode;

    private String Userid;

    /**
     * Inside LoginResult and its nested classes, the simple name System resolves to this field
     * rather than to java.lang.System. Calls such as System.currentTimeMillis() there will not
     * compile unless written as java.lang.System.
     */
    private SystemConfig System;
    /**
     * Stays null until setUserinfo is called, and getUserinfo then returns null, so callers must
     * check before reading profile fields.
     */
    private UserInfo2 Userinfo;




    public String getAccid() {
        return Accid;
    }

    public void setAccid(String accid) {
        this.Accid = accid;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getImToken() {
        return ImToken;
    }

    public void setImToken(String imToken) {
        this.ImToken = imToken;
    }

    public String getUnicode() {
        return Unicode;
    }

    public void setUnicode(String unicode) {
        this.Unicode = unicode;
    }


    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        this.Userid = userid;
    }


    /**
     * Returns the stored SystemConfig itself, not a copy, so changes made through the returned
     * object show up in this result.
     */
    public SystemConfig getSystem() {
        return System;
    }

    public void setSystem(SystemConfig system) {
        this.System = system;
    }


    public UserInfo2 getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserInfo2 userinfo) {
        this.Userinfo = userinfo;
    }


    /**
     * Profile-style values are kept as raw strings, including gender and birthday, with no parsing
     * or validation. Size and the two lists are nested objects that stay null until set.
     */
    public static class SystemConfig implements Serializable {
        private String nickname;
        private String avatar;
        private String signature;
        private Size size;
        private String region;
        private String tag;
        private String gender;
        private String birthday;
        /**
         * The declared type List is not Serializable. Java serialization of this object succeeds
         * only if the list instances actually stored here are serializable, as ArrayList is.
         */
        private List<String> labels;
        private List<Integer> ids;
        private String email;



        public void setSize(Size size) {
            this.size = size;
        }

        public String getTag() {
            return tag;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }





        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public String getRegion() {
            return region;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Hands out the stored list itself, so adding or removing elements changes this object.
         * Elements are Integer objects and may be null, and unboxing a null element to int throws
         * NullPointerException.
         */
        public List<Integer> getIds() {
            return ids;
        }


        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public List<String> getLabels() {
            return labels;
        }

        public String getBirthday() {
            return birthday;
        }

        public Size getSize() {
            return size;
        }

        public void setRegion(String region) {
            this.region = region;
        }


        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }


        /**
         * Width and height are plain ints that read 0 until set, and the setters accept any value,
         * including negatives.
         */
        public static class Size implements Serializable {
            private int width;
            private int height;

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }

    }

    /**
     * A flat profile record with only getters and setters. Every text value is an unvalidated
     * String, and the numeric values age, score and level are ints.
     */
    public static class UserInfo2 implements Serializable {

        private String alias;
        private String nickname;
        private String signature;
        private String avatar;
        private String background;
        private String gender;
        private String birthday;
        private String job;
        private String address;
        private String areaCode;
        private String city;
        private String province;
        private String phone;
        private String realName;
        private String education;
        private String occupation;
        /**
         * Because age, score and level are primitives, an unset value reads 0, which callers
         * cannot tell apart from a stored 0.
         */
        private int age;
        private String email;
        private String bio;
        private int score;
        private String wechat;
        private String company;
        private int level;
        private String hometown;
        private String hobby;
        private String interest;
        private String constellation;
        private String maritalStatus;
        private String photo;
        private String weibo;

        public void setBio(String bio) {
            this.bio = bio;
        }

        public int getScore() {
            return score;
        }

        public String getEmail() {
            return email;
        }

        public String getBio() {
            return bio;
        }

        public String getJob() {
            return job;
        }

        public String getProvince() {
            return province;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public String getRealName() {
            return realName;
        }

        public String getCity() {
            return city;
        }

        public String getWeibo() {
            return weibo;
        }

        public String getHometown() {
            return hometown;
        }

        public String getInterest() {
            return interest;
        }

        public String getHobby() {
            return hobby;
        }

        public String getGender() {
            return gender;
        }

        public String getEducation() {
            return education;
        }

        public String getAlias() {
            return alias;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhone() {
            return phone;
        }

        public String getSignature() {
            return signature;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getBackground() {
            return background;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCompany() {
            return company;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setMaritalStatus(String maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public void setHometown(String hometown) {
            this.hometown = hometown;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public int getAge() {
            return age;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAddress() {
            return address;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public int getLevel() {
            return level;
        }

        public String getWechat() {
            return wechat;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }
    }
}
