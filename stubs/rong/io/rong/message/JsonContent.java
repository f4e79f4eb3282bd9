// Stand-in helper for the built-in RongCloud message types: keeps the fields as JSON, which is also the wire form.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

public abstract class JsonContent extends MessageContent {
    protected final JSONObject json;

    protected JsonContent() {
        json = new JSONObject();
    }

    protected JsonContent(byte[] data) {
        JSONObject o;
        try {
            o = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            o = new JSONObject();
        }
        json = o;
        JSONObject user = o.optJSONObject("user");
        if (user != null) setUserInfo(parseJsonToUserInfo(user));
        o.remove("user");
    }

    protected String get(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    protected Uri uri(String key) {
        String s = get(key);
        return s == null ? null : Uri.parse(s);
    }

    protected void put(String key, Object value) {
        try {
            json.put(key, value == null ? null : value instanceof Number ? value : value.toString());
        } catch (JSONException ignored) {
        }
    }

    public String getExtra() { return get("extra"); }

    public void setExtra(String extra) { put("extra", extra); }

    @Override
    public byte[] encode() {
        try {
            JSONObject o = new JSONObject(json.toString());
            o.putOpt("user", getJSONUserInfo());
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return json.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    protected static <T extends JsonContent> Creator<T> creator(Function<byte[], T> decode, Class<T> type) {
        return new Creator<T>() {
            public T createFromParcel(Parcel in) { return decode.apply(in.createByteArray()); }

            @SuppressWarnings("unchecked")
            public T[] newArray(int size) { return (T[]) java.lang.reflect.Array.newInstance(type, size); }
        };
    }
}
