/*
 * Static wrapper over one private SharedPreferences file named by PREF_NAME, fetched from
 * MyApplication.appContext on every call, so that context must be set before any method runs. The
 * key constants name the stored entries. Each put method opens an editor, writes one value and
 * commits, and the get methods return a default when a key is absent. Apart from the file, an
 * in-memory timestamp in whole seconds, set by markTime and tested by isRecent, gives a 10-second
 * debounce window. A static ReentrantLock is handed out to callers through getLock.
 */
package com.lorrizo.chat.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrizo.chat.MyApplication;

import java.util.concurrent.locks.ReentrantLock;

public class PrefHelper {

    /**
     * Name of the preferences file; with a different name, every value written earlier stays under
     * the old name and reads return defaults.
     */
    public static final String PREF_NAME = "MiYouPreferInfo";
    public static final String WX_APP_ID = "wxappid";//微信AppId
    public static final String BEAUTY = "beauty";//美颜
    public static final String LET_IT_BE = "letitbe";
    public static final String PRIVATE_LOCATION = "private_location";//隐私设置定位
    public final static String BUSINESS_ID_IMAGE = "businessid_image";
    public final static String BUSINESS_ID_TEXT = "businessid_text";
    public final static String IS_FULL = "isfull";
    public final static String IS_BIND = "isbind";
    public static final String SECRET_KEY = "secretkey";
    public static final String SECRET_ID = "secretid";
    public static final String SECRET_VIDEO = "Secretvideo";//形象视频
    public static final String SECRET_PHOTO = "Secretphoto";
    public static final String AGE = "Age";
    public static final String HEIGHT = "Height";

    public final static String NEW_STATUS = "newstatus";
    public final static String SAY_HELLO = "say_hello";
    public final static String IS_AUTH = "Isauth";//身份认证
    public final static String VI_RATES = "Virates";//视频费率
    public final static String VO_RATES = "Vorates";//语音费率
    public final static String VO_STATUS = "Vostatus";//语音开关
    public final static String VI_STATUS = "Vistatus";//视频开关
    public final static String TXT_STATUS = "Txtstatus";//文字开关
    public final static String ANCHOR = "anchor";//是否为主播
    public final static String CHAT_STATUS = "chatstatus";
    public final static String IS_CHECK = "ischeck";
    public final static String CHAT_RATE = "chatrate";
    public final static String IS_PAY = "Ispay";
    public final static String IS_DISTURB = "isdisturb";//是否勿扰
    public final static String IS_HELLO = "isHello";

    public final static String MSG_COUNT = "msg_count";
    public final static String CHAT_CHANNEL_ID = "chat_channelid";
    public final static String CITY = "city";
    public final static String PERMISSION_LAST_TIME_PREFIX = "permission_last_time_";
    public static final String CHAT_USER_SEX = "chatuser_sex";
    public static final String CHAT_USER_AUDIO_RATE = "chatuser_audio_rate";//语音费率
    public static final String CHAT_USER_AUDIO_STATUS = "chatuser_audio_status";//语音开关
    public static final String CHAT_USER_VIDEO_STATUS = "chatuser_video_status";//视频开关
    public static final String CHAT_USER_VIDEO_RATE = "chatuser_video_rate";//视频费率
    public static final String CHAT_USER_MONEY = "chatuser_money";
    public static final String NEWS_BACKGROUND = "news_background";
    public static final String LOGIN_IS_AGREE = "login_is_agree";
    //登录信息
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_OPEN_ID = "login_openid";
    public static final String LOGIN_OPEN_TYPE = "login_opentype";
    public static final String LOGIN_CUD_TIME = "login_cudtime";
    public static final String LOGIN_NICKNAME = "login_nickname";
    public static final String LOGIN_AVATAR = "login_aevter";
    public static final String LOGIN_ID = "login_id";
    public static final String DATE_ID = "dateid";
    public static final String POINT = "point";
    public static final String LOGIN_TOKEN = "loginToken";
    public static final String CHAT_HI = "key_chat_chat_hi";
    public static final String LOCATION = "location";
    public static final String TOKEN = "Token";
    public static final String USER_ID = "userid";
    public static final String SEX = "sex";
    public static final String IS_VIP = "Isvip";
    public static final String MONEY = "money";
    // 按当前用户区分的键：使用时接上当前的 userid
    public static final String IS_SET_SE_PHOTO = "isset_sephoto";
    public static final String IS_SET_SE_VIDEO = "isset_sevideo";
    public static final String UPDATE_VERSION = "update_version";//更新版本号
    public static final String UPDATE_MODE = "update_mode";//更新模式
    public static final String UPDATE_FORCE = "update_force";//是否强制更新
    public static final String UPDATE_URL = "update_url";
    public static final String UPDATE_MESSAGE = "update_message";//更新文字说明
    public static final String FIRST_INSTALL = "first_install";
    public static final String EXCHANGE_HISTORY = "excharge_history";
    public static final String EXIT = "exit";
    public static final String GIFT_HIDE = "gifthide";
    public static final String HOST = "host";
    public static final String HTTP_ID = "httpid";
    public static final String HIDE_SHOW = "hideshow";
    public static final String HIDE_TOP = "hidetop";
    public static final String KUCOOL = "kucool";
    public static final String IM_CHAT = "imchat";
    public static final String CHAT_TIPS = "chattips";
    public static final String LAST_MODIFIED_FOLLOW = "Last_Modified_Follow";
    public static final String LAST_MODIFIED_FANS = "Last_Modified_Fans";
    public static final String LAST_MODIFIED_FOOTPRINT = "Last_Modified_Footprint";
    public static final String LAST_MODIFIED_RECHARGE = "Last_Modified_Recharge";
    public static final String LAST_MODIFIED_VIP_B = "Last_Modified_Vip_b";
    public static final String LAST_MODIFIED_VIP_V = "Last_Modified_Vip_v";
    public static final String LAST_MODIFIED_VIP_G = "Last_Modified_Vip_g";
    public static final String LAST_MODIFIED_MAP_DATE = "Last_Modified_Map_date";
    public static final String LAST_MODIFIED_JOIN = "Last_Modified_join";
    public static final String LAST_MODIFIED_GIFT = "Last_Modified_gift";
    public static final String INCOME = "incom";//收益
    public static final String BROKERAGE = "BROKERAGE";
    public static final String MONEY_RATE = "moneyrate";
    public static final String CHAT_FORBID = "chatforbid";
    public static final String VIP_GOLD = "vip_gold";
    public static final String VIP_EXPIRED = "vipexpired";
    public static final String FREE_CHAT = "freechat";
    public static final String FREE_CHAT_MSG_ID = "freechat_msg_id";
    public static final String VIP_BLUE = "vip_blue";
    public static final String VIP_VIOLET = "vip_violet";
    public static final String UDID = "UDID";
    public static final String ABILITY_ID = "abilityid";

    /**
     * Shared by every caller through getLock; nothing in this class acquires it, so when to lock
     * is decided by the callers.
     */
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * Length of the isRecent window in whole seconds.
     */
    private static final int DEBOUNCE_SECONDS = 10;

    /**
     * Epoch seconds of the last markTime call, held only in memory: 0 until the first call and
     * again after the process restarts.
     */
    private static int lastTime;

    /**
     * Writes empty strings in one editor and a single commit instead of removing the keys, so
     * afterwards getString(key, def) returns "" for these keys, not def.
     */
    public static void clearLastModified() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PrefHelper.LAST_MODIFIED_FOLLOW, "");
        editor.putString(PrefHelper.LAST_MODIFIED_FANS, "");
        editor.putString(PrefHelper.LAST_MODIFIED_FOOTPRINT, "");
        editor.putString(PrefHelper.LAST_MODIFIED_RECHARGE, "");
        editor.putString(PrefHelper.LAST_MODIFIED_VIP_B, "");
        editor.putString(PrefHelper.LAST_MODIFIED_VIP_V, "");
        editor.putString(PrefHelper.LAST_MODIFIED_VIP_G, "");
        editor.putString(PrefHelper.LAST_MODIFIED_MAP_DATE, "");
        editor.putString(PrefHelper.LAST_MODIFIED_JOIN, "");
        editor.putString(PrefHelper.LAST_MODIFIED_GIFT, "");
        editor.commit();
    }


    /**
     * Looked up on each call; Android hands back the same cached SharedPreferences for a file name
     * within a process, so repeated lookups do not reload the file.
     */
    public static SharedPreferences getPreferences() {
        return MyApplication.appContext.getSharedPreferences(PrefHelper.PREF_NAME, Context.MODE_PRIVATE);

    }

    public static int getLastTime() {
        return lastTime;
    }

    public static ReentrantLock getLock() {
        return lock;
    }

    public static boolean isRecent() {
        // Milliseconds divided by 1000 and cast to int, the same unit markTime stores.
        int current = (int) (System.currentTimeMillis() / 1000);
        // Worked example: markTime at 1000 and a check at 1009 gives 9 < 10, so true; a check at
        // 1010 gives false. Before any markTime, lastTime is 0 and the first test returns false.
        return getLastTime() > 0 && current - getLastTime() < DEBOUNCE_SECONDS;
    }

    public static void markTime() {
        // Overwrites any earlier mark; isRecent always measures from the latest call.
        lastTime = (int) (System.currentTimeMillis() / 1000);
    }

    public static void putBoolean(String key, boolean valu) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, valu);
        // commit writes to disk synchronously on the calling thread before returning; every put
        // method repeats this single-key edit and commit.
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defVal) {
        SharedPreferences sp = getPreferences();
        // Falls back to defVal when no SharedPreferences object is returned.
        if (sp != null) {
            return sp.getBoolean(key, defVal);
        } else {
            return defVal;
        }
    }

    public static String getString(String key) {
        // An absent key yields the empty string rather than null.
        String value = getString(key, "");
        return value;
    }

    public static String getString(String key, String defVal) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getString(key, defVal);
        } else {
            return defVal;
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // SharedPreferences throws ClassCastException if the key holds a value of another
            // type, for example one written with putString.
            return sp.getInt(key, defValue);
        } else {
            // Unlike getBoolean and getString, this fallback returns 0 and ignores defValue;
            // getLong does the same.
            return 0;
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            return sp.getLong(key, defValue);
        } else {
            return 0;
        }
    }

}
