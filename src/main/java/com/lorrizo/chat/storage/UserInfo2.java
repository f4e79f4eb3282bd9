/*
 * Holds the signed-in user's session values behind one lazily created instance. Setters write each
 * value through PrefHelper and also store it in a field, while getters re-read the preference
 * every time and overwrite the field. The preference file, rather than the field, therefore
 * decides what callers see, and values outlive the process. extraInfo is the one value kept only
 * in memory.
 */
package com.lorrizo.chat.storage;

import android.content.Context;

import com.lorrizo.chat.MyApplication;

public class UserInfo2 {
    public static final String EXIT_ACTION = "SHANDUO_EXIT";
    private static UserInfo2 instance;
    public Context context;
    /**
     * Never written to preferences, so it is null again after the process restarts.
     */
    private String extraInfo;

    {
        // Instance initializer, run before the constructor body; it copies whatever
        // MyApplication.appContext holds when getInstance first builds the object.
        context = MyApplication.appContext;
    }

    private String sex;//性别
    private String money;//金钱数量
    private String token;

    private String loginToken;
    private String loginId;
    private String loginPhone;
    private boolean vip;//是否为vip
    private String userId;
    private String httpId;

    public static UserInfo2 getInstance() {
        if (instance == null) {
            synchronized (UserInfo2.class) {
                if (instance == null) {
                    instance = new UserInfo2();
                }
            }
        }
        return instance;
    }

    public String getHttpId() {
        // Explicit "" default, the same value the one-argument getString gives.
        httpId = PrefHelper.getString(PrefHelper.HTTP_ID, "");
        return httpId;

    }

    public String getLoginId() {
        loginId = PrefHelper.getString(PrefHelper.LOGIN_ID);
        return loginId;
    }

    public boolean isVip() {
        // Returns false when the key has never been written.
        vip = PrefHelper.getBoolean(PrefHelper.IS_VIP, false);
        return vip;
    }

    /**
     * parseFloat throws on null or non-numeric text before anything is stored. Negatives are
     * clamped: "-5.5" is saved as "0", while "12.5" is saved unchanged.
     */
    public void setMoney(String money) {
        /*判断金币*/
        if (Float.parseFloat(money) < 0) {
            money = "0";
        }
        PrefHelper.putString(PrefHelper.MONEY, money);
        this.money = money;
    }

    public void setLoginPhone(String phone) {
        PrefHelper.putString(PrefHelper.LOGIN_PHONE, phone);
        this.loginPhone = phone;
    }

    public void setLoginToken(String loginToken) {
        PrefHelper.putString(PrefHelper.LOGIN_TOKEN, loginToken);
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        loginToken = PrefHelper.getString(PrefHelper.LOGIN_TOKEN);
        return loginToken;
    }

    public void setToken(String token) {
        PrefHelper.putString(PrefHelper.TOKEN, token);
        this.token = token;
    }

    public String getToken() {
        token = PrefHelper.getString(PrefHelper.TOKEN, "");
        return token;
    }

    public String getUserId() {
        userId = PrefHelper.getString(PrefHelper.USER_ID);
        return userId;
    }

    public void setHttpId(String httpId) {
        PrefHelper.putString(PrefHelper.HTTP_ID, httpId);
        this.httpId = httpId;
    }

    public void setLoginId(String loginId) {
        PrefHelper.putString(PrefHelper.LOGIN_ID, loginId);
        this.loginId = loginId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSex(String sex) {
        PrefHelper.putString(PrefHelper.SEX, sex);
        this.sex = sex;
    }

    public void setUserId(String userId) {
        PrefHelper.putString(PrefHelper.USER_ID, userId);
        this.userId = userId;
    }

    public String getMoney() {
        // Defaults to "0" when never set, so a caller parsing it gets zero rather than an empty
        // string.
        money = PrefHelper.getString(PrefHelper.MONEY, "0");
        return money;
    }

    public String getLoginPhone() {
        loginPhone = PrefHelper.getString(PrefHelper.LOGIN_PHONE);
        return loginPhone;
    }

    public String getSex() {
        sex = PrefHelper.getString(PrefHelper.SEX);
        return sex;
    }

    public void setVip(boolean isVip) {
        PrefHelper.putBoolean(PrefHelper.IS_VIP, isVip);
        this.vip = isVip;
    }
}
