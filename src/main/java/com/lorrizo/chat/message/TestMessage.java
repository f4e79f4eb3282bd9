/*
 * Chat message content holding one text string plus optional sender info. It converts in two ways:
 * encode and the byte[] constructor handle the JSON wire form, and writeToParcel and the Parcel
 * constructor handle Android parcels. Each pair must handle the same fields in the same order.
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
 * Plain tip text shown in the chat by TipMessageProvider (for example a refusal notice).
 */
@MessageTag(value = "app:tips", flag = MessageTag.ISPERSISTED)
public class TestMessage extends MessageContent {
    private String content;

    public TestMessage(String content) {
        this.content = content;
    }

    /**
     * Factory that only wraps the constructor; sender info is left unset.
     */
    public static TestMessage obtain(String content) {
        return new TestMessage(content);
    }

    public String getContent() {
        return content;
    }

    /**
     * Builds a JSON object with content and optional user, returned as UTF-8 bytes. For content
     * "Declined" with no sender, the output is {"content":"Declined"}.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            // The user key is written only when sender info is set, which matches the has check on
            // decode.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            LogUtil.error("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the output of encode. optString yields an empty string, not null, when content is
     * missing. A parse error is logged and leaves content null.
     */
    public TestMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            content = jsonObj.optString("content");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.error("JSONException", e.getMessage());
        }
    }

    public static final Parcelable.Creator<TestMessage> CREATOR = new Parcelable.Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel source) {
            return new TestMessage(source);
        }

        @Override
        public TestMessage[] newArray(int size) {
            return new TestMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes content first, then the user info; the Parcel constructor reads them back in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public TestMessage(Parcel in) {
        content = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
