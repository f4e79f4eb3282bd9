/*
 * Defines a custom chat message content that carries two strings, a type and a data payload, plus
 * optional sender user info. It travels in two forms that must agree field by field. encode and
 * the byte-array constructor turn it into and out of a UTF-8 JSON object with the keys type, data
 * and user. writeToParcel and the Parcel constructor pass the same three values through an Android
 * Parcel in a fixed order.
 */
package com.lorrizo.chat.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrizo.chat.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the object name the messaging library matches to pick this class. Flag 3 sets
 * both the persisted (1) and counted (2) bits, so these messages are stored and counted as unread.
 */
@MessageTag(value = "app:notice", flag = 3)
public class NoticeMessage extends MessageContent {
    private String type;
    private String data;

    public NoticeMessage(String type,String data) {
        this.type = type;
        this.data = data;
    }

    public static NoticeMessage obtain(String type, String data) {
        return new NoticeMessage(type,data);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type",type);
            jsonObj.put("data",data);

            // The user key is added only when sender info is attached, so a message without it
            // encodes to just type and data.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException",e.getMessage());
        }

        String str = jsonObj.toString();
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NoticeMessage() {
    }

    public NoticeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // type and data are read only when a type key exists. A missing data key then yields
            // an empty string through optString, and a body without type leaves both fields null.
            if (jsonObj.has("type")){
                setType(jsonObj.optString("type"));
                setData(jsonObj.optString("data"));
            }
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException",e.getMessage());
        }

    }

    public static final Parcelable.Creator<NoticeMessage> CREATOR = new Parcelable.Creator<NoticeMessage>() {
        @Override
        public NoticeMessage createFromParcel(Parcel source) {
            return new NoticeMessage(source);
        }

        @Override
        public NoticeMessage[] newArray(int size) {
            return new NoticeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (type, data, user info) must match the reads in the Parcel constructor
        // below, or values land in the wrong fields.
        dest.writeString(type);
        dest.writeString(data);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public NoticeMessage(Parcel in) {
        type = in.readString();
        data = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


}
