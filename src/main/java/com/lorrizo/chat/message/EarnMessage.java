/*
 * Carries ten string fields plus sender user info as a counted, persisted custom chat message
 * tagged app:earn. Senders build instances with the field constructor or obtain, the SDK decodes
 * payloads through the byte[] constructor, and Parcels are read through CREATOR. encode and the
 * byte[] constructor share the same JSON key names, and writeToParcel and the Parcel constructor
 * share one field order, so a new field has to be added in all four places. encode also fills in
 * sender info from login preferences when none is set.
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

@MessageTag(value = "app:earn", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class EarnMessage extends MessageContent {
    /**
     * Amounts and identifiers are all kept as strings; nothing here parses or checks Money or
     * Cash, so their format is whatever the sender supplied.
     */
    private String Paymark;
    private String Porid;
    private String Appid;
    private String Title;
    private String Subtitle;
    private String Label;
    private String Describe;
    private String Paytype;
    private String Money;
    private String Cash;

    public EarnMessage() {
    }

    public EarnMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Porid is the presence marker: only when it exists are the ten fields read. optString
            // returns "" for any other key that is missing, so a payload with Porid but no Cash
            // decodes Cash as "", while a payload without Porid leaves every field null.
            if (jsonObj.has("Porid")) {
                setPaymark(jsonObj.optString("Paymark"));
                setPorid(jsonObj.optString("Porid"));
                setAppid(jsonObj.optString("Appid"));
                setTitle(jsonObj.optString("Title"));
                setSubtitle(jsonObj.optString("Subtitle"));
                setLabel(jsonObj.optString("Label"));
                setDescribe(jsonObj.optString("Describe"));
                setPaytype(jsonObj.optString("Paytype"));
                setMoney(jsonObj.optString("Money"));
                setCash(jsonObj.optString("Cash"));
            }
            // User info is parsed independently of the Porid check.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

        } catch (JSONException e) {
            // A malformed payload is only logged; the object is still constructed, keeping
            // whatever fields were set before the failing call.
            LogUtil.e("JSONException", e.getMessage());
        }

    }
    /**
     * Sets the fields directly and attaches no user info; encode supplies the sender from
     * preferences later.
     */
    public EarnMessage(String Paymark,String Porid,String Appid,String Title,String Subtitle,String Label,
                       String Describe,String Paytype,String Money,String Cash) {
        this.Paymark= Paymark;
        this.Porid = Porid;
        this.Appid = Appid;
        this.Title = Title;
        this.Subtitle = Subtitle;
        this.Label = Label;
        this.Describe = Describe;
        this.Paytype = Paytype;
        this.Money = Money;
        this.Cash = Cash;

    }

    /**
     * Gives the same result as the ten-argument constructor, built through the empty one; every
     * parameter is a String, so swapping two arguments still compiles.
     */
    public static EarnMessage obtain(String Paymark,String Porid,String Appid,String Title,String Subtitle,String Label, String Describe,
                                     String Paytype,String Money,String Cash) {
        EarnMessage zContent = new EarnMessage();
        zContent.Paymark = Paymark;
        zContent.Porid = Porid;
        zContent.Appid = Appid;
        zContent.Title = Title;
        zContent.Subtitle = Subtitle;
        zContent.Label = Label;
        zContent.Describe = Describe;
        zContent.Paytype = Paytype;
        zContent.Money = Money;
        zContent.Cash = Cash;
        return zContent;
    }

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String appid) {
        Appid = appid;
    }

    public String getCash() {
        return Cash;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getPaymark() {
        return Paymark;
    }

    public void setPaymark(String paymark) {
        Paymark = paymark;
    }

    public String getPaytype() {
        return Paytype;
    }

    public void setPaytype(String paytype) {
        Paytype = paytype;
    }

    public String getPorid() {
        return Porid;
    }

    public void setPorid(String porid) {
        Porid = porid;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // put with a null value removes the key, so a null Porid omits it and the receiver, by
            // the rule in the byte[] constructor, ignores all ten fields.
            jsonObj.put("Paymark", Paymark);
            jsonObj.put("Porid", Porid);
            jsonObj.put("Appid", Appid);
            jsonObj.put("Title", Title);
            jsonObj.put("Subtitle", Subtitle);
            jsonObj.put("Label", Label);
            jsonObj.put("Describe", Describe);
            jsonObj.put("Paytype", Paytype);
            jsonObj.put("Money", Money);
            jsonObj.put("Cash", Cash);

            // getJSONUserInfo is non-null only when user info is already attached; otherwise the
            // else branch builds one and stores it on this message, so encode changes the object
            // it encodes.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            } else {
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
     * Ten strings in declared order followed by the user info; the Parcel constructor must read
     * them in exactly this sequence or values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Paymark);
        dest.writeString(Porid);
        dest.writeString(Appid);
        dest.writeString(Title);
        dest.writeString(Subtitle);
        dest.writeString(Label);
        dest.writeString(Describe);
        dest.writeString(Paytype);
        dest.writeString(Money);
        dest.writeString(Cash);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Mirrors writeToParcel; reading user info last depends on it being written last.
     */
    public EarnMessage(Parcel in) {
        Paymark = in.readString();
        Porid = in.readString();
        Appid = in.readString();
        Title = in.readString();
        Subtitle = in.readString();
        Label = in.readString();
        Describe = in.readString();
        Paytype = in.readString();
        Money = in.readString();
        Cash = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<EarnMessage> CREATOR = new Creator<EarnMessage>() {

        public EarnMessage createFromParcel(Parcel source) {
            return new EarnMessage(source);
        }

        public EarnMessage[] newArray(int size) {
            return new EarnMessage[size];
        }
    };
}
