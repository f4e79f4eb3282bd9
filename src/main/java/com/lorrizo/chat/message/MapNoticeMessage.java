/*
 * Passes a userid, nickname and dateid as a custom chat message tagged app:mapnotice. Its flag is
 * NONE where the other message types here use ISCOUNTED and ISPERSISTED, so it is neither counted
 * nor persisted. JSON encoding and decoding use the same three keys plus an optional user object.
 * The Parcel form writes the three strings and then the user info in a fixed order.
 */
package com.lorrizo.chat.message;

import android.os.Parcel;

import com.lorrizo.chat.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图通知消息类型，传递userid、nickname和dateid
 */

@MessageTag(value = "app:mapnotice", flag = MessageTag.NONE)
public class MapNoticeMessage extends MessageContent {
    private String userid;
    private String nickname;
    private String dateid;

    public MapNoticeMessage(String userid, String nickname, String dateid) {
        this.userid = userid;
        this.nickname = nickname;
        this.dateid = dateid;

    }

    public MapNoticeMessage() {
    }

    public MapNoticeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // dateid gates the whole block: with it present, an absent userid or nickname decodes
            // as ""; without it, all three stay null.
            if (jsonObj.has("dateid")) {
                setUserid(jsonObj.optString("userid"));
                setNickname(jsonObj.optString("nickname"));
                setDateid(jsonObj.optString("dateid"));

            }
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

    }

    /**
     * Equivalent to the three-argument constructor.
     */
    public static MapNoticeMessage obtain(String userid, String nickname, String dateid) {
        MapNoticeMessage zContent = new MapNoticeMessage();
        zContent.userid = userid;
        zContent.nickname = nickname;
        zContent.dateid = dateid;

        return zContent;
    }


    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("userid", userid);
            jsonObj.put("nickname", nickname);
            jsonObj.put("dateid", dateid);

            // User info is added only when already set, and no fallback sender is built, so a
            // message made by obtain without setUserInfo encodes just the three keys.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }


        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: userid, nickname, dateid, then user info.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(dateid);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public MapNoticeMessage(Parcel in) {
        this.userid = in.readString();
        this.nickname = in.readString();
        this.dateid = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<MapNoticeMessage> CREATOR = new Creator<MapNoticeMessage>() {

        public MapNoticeMessage createFromParcel(Parcel source) {
            return new MapNoticeMessage(source);
        }

        public MapNoticeMessage[] newArray(int size) {
            return new MapNoticeMessage[size];
        }
    };

    public String getDateid() {
        return dateid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public void setDateid(String dateid) {
        this.dateid = dateid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
