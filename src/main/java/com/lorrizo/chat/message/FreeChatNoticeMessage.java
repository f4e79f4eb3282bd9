/*
 * Defines a counted, persisted custom chat message tagged app:freechatnotice that has no fields of
 * its own and carries only optional sender user info. Its JSON payload is either empty or a single
 * user object, and its Parcel form holds just the user info.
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

@MessageTag(value = "app:freechatnotice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FreeChatNoticeMessage extends MessageContent {

	public FreeChatNoticeMessage() {
	}

	public FreeChatNoticeMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A payload without user decodes to a message with no user info.
			if (jsonObj.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}

		} catch (JSONException e) {
			LogUtil.e("JSONException", e.getMessage());
		}

	}

	public static FreeChatNoticeMessage obtain() {
		FreeChatNoticeMessage zContent = new FreeChatNoticeMessage();
		return zContent;
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Unlike the gift and earn messages, no fallback sender is built here, so a message
			// without user info encodes as an empty JSON object {}.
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

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel holds only the user info, which the Parcel constructor reads back.
		ParcelUtils.writeToParcel(dest, getUserInfo());

	}

	public static final Creator<FreeChatNoticeMessage> CREATOR = new Creator<FreeChatNoticeMessage>() {

		@Override
		public FreeChatNoticeMessage createFromParcel(Parcel source) {
			return new FreeChatNoticeMessage(source);
		}

		@Override
		public FreeChatNoticeMessage[] newArray(int size) {
			return new FreeChatNoticeMessage[size];
		}
	};

	public FreeChatNoticeMessage(Parcel in) {
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

}
