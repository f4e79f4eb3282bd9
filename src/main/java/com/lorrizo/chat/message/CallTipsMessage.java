/*
 * Carries a single status string as a counted, persisted custom chat message tagged app:calltips.
 * encode writes status and a user object to UTF-8 JSON, and the byte[] constructor reads them
 * back. writeToParcel and the Parcel constructor, reached through CREATOR, move the same two
 * values in a Parcel. When no user info has been set, encode builds one from stored login
 * preferences and keeps it on the message.
 */
package com.lorrizo.chat.message;

import android.net.Uri;
import android.os.Parcel;

import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我要发送的自己定义的消息类型
 */

@MessageTag(value = "app:calltips", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CallTipsMessage extends MessageContent {
    private String status;

    public CallTipsMessage() {

    }

    public CallTipsMessage(String context) {
        this.status = context;

    }

    public CallTipsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is read only if present, so a payload without status leaves the field null,
            // and the user object is optional in the same way.
            if (jsonObj.has("status")) {
                setStatus(jsonObj.optString("status"));
            }
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static CallTipsMessage obtain() {
        return new CallTipsMessage();
    }

    public static CallTipsMessage obtain(String status) {
        CallTipsMessage zContent = new CallTipsMessage();

        zContent.status = status;
        return zContent;
    }


    /**
     * JSONObject.put with a null status removes the key, so decoding those bytes gives a null
     * status again.
     */
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("status", status);

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            } else {
                // Fallback sender: the id is "heihei" followed by the stored userid, with the
                // stored nickname and the stored login_aevter string parsed as the portrait Uri.
                // setUserInfo keeps it, so a second encode takes the first branch.
                UserInfo userInfo1 = new UserInfo("heihei" + PrefHelper.getString("userid"), PrefHelper.getString("login_nickname"), Uri.parse(PrefHelper.getString("login_aevter")));
                setUserInfo(userInfo1);
                jsonObj.putOpt("user", getJSONUserInfo());
            }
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
     * Write order must match the read order in the Parcel constructor: status first, then user
     * info.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public CallTipsMessage(Parcel in) {
        this.status = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<CallTipsMessage> CREATOR = new Creator<CallTipsMessage>() {

        public CallTipsMessage createFromParcel(Parcel source) {
            return new CallTipsMessage(source);
        }

        public CallTipsMessage[] newArray(int size) {
            return new CallTipsMessage[size];
        }
    };
}
