/*
 * Describes a gift sent in chat as six string fields plus sender user info, in a counted,
 * persisted custom message tagged app:gift. Senders build it with the six-argument constructor or
 * obtain. The SDK turns it into UTF-8 JSON through encode and back through the byte[] constructor,
 * and into a Parcel through writeToParcel and back through CREATOR and the Parcel constructor.
 * getSearchableWord exposes the gift name for text search. encode attaches sender info from login
 * preferences when none is set and stores it on the message.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我要发送的自己定义的消息类型
 */

@MessageTag(value = "app:gift", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {
    /**
     * Price, count and timeTag are strings too; no arithmetic or validation happens in this class.
     */
    private String giftId;
    private String giftName;
    private String giftPrice;
    private String giftNum;
    private String giftUrl;
    private String timeTag;

    public GiftMessage() {
    }

    public GiftMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // giftId gates the other five fields: when it is present, missing siblings decode as
            // "" through optString; when it is absent, all six stay null. For example, encoding a
            // gift with a null giftId omits that key, and the receiver then sees every gift field
            // as null.
            if (jsonObj.has("giftId")) {
                setGiftId(jsonObj.optString("giftId"));
                setGiftName(jsonObj.optString("giftName"));
                setGiftPrice(jsonObj.optString("giftPrice"));
                setGiftNum(jsonObj.optString("giftNum"));
                setGiftUrl(jsonObj.optString("giftUrl"));
                setTimeTag(jsonObj.optString("timeTag"));
            }
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            LogUtil.e("JSONException", e.getMessage());
        }

    }
    public GiftMessage(String giftId,String giftName,String giftPrice,String giftNum,String giftUrl,String timeTag) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftPrice = giftPrice;
        this.giftNum = giftNum;
        this.giftUrl = giftUrl;
        this.timeTag = timeTag;

    }

    /**
     * Builds the same content as the six-argument constructor; the Strings go in the order id,
     * name, price, count, url, timeTag, and a swapped argument still compiles.
     */
    public static GiftMessage obtain(String giftId,String giftName,String giftPrice,String giftNum,String giftUrl,String timeTag) {
        GiftMessage zContent = new GiftMessage();
        zContent.giftId = giftId;
        zContent.giftName = giftName;
        zContent.giftPrice = giftPrice;
        zContent.giftNum = giftNum;
        zContent.giftUrl = giftUrl;
        zContent.timeTag = timeTag;
        return zContent;
    }


    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("giftId", giftId);
            jsonObj.put("giftName", giftName);
            jsonObj.put("giftPrice", giftPrice);
            jsonObj.put("giftNum", giftNum);
            jsonObj.put("giftUrl", giftUrl);
            jsonObj.put("timeTag", timeTag);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            } else {
                // Fallback sender id is "heihei" plus the stored userid; setUserInfo keeps it, so
                // later encodes reuse it.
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
     * Field order must match the Parcel constructor exactly, with user info last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftId);
        dest.writeString(giftName);
        dest.writeString(giftPrice);
        dest.writeString(giftNum);
        dest.writeString(giftUrl);
        dest.writeString(timeTag);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
    @Override
    public List<String> getSearchableWord() {
        List<String> giftName = new ArrayList<>();
        giftName.add(this.giftName);
        return giftName;
    }

    public GiftMessage(Parcel in) {
        this.giftId = in.readString();
        this.giftName = in.readString();
        this.giftPrice = in.readString();
        this.giftNum = in.readString();
        this.giftUrl = in.readString();
        this.timeTag = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {

        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

}
