/*
 * Submits chat text and images to a remote moderation endpoint and reports the verdict through a
 * CheckListener. Each check reads credentials, business id and host from PrefHelper, signs the
 * request fields with SignatureUtil, posts them as a form with OkHttp and parses the JSON reply
 * with Gson on OkHttp's callback thread. Both checks obey the same "ischeck" preference, and each
 * keeps its own static timestamp, so a call arriving within one second of the last request sent of
 * the same kind is dropped without any callback. When "ischeck" is false, both report a pass at
 * once.
 */
package com.lorrizo.chat.util.check;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContentChecker {

    private static final String TEXT_CHECK_URL = "v3/text/check";
    private static final String IMAGE_CHECK_URL = "v3/image/check";

    /**
     * Time of the last text request sent; starting it two seconds in the past lets the very first
     * call pass the one-second throttle even right after class load.
     */
    private static long lastTextCheckTime = System.currentTimeMillis() - 2000L;

    /**
     * Same throttle timestamp, kept apart for image checks so a text check never blocks an image
     * check.
     */
    private static long lastImageCheckTime = System.currentTimeMillis() - 2000L;

    /**
     * 检测文字是否合法
     *
     * @param dataId   数据id
     * @param content  需要检测的内容
     * @param listener 监听参数
     */
    public static void checkText(String dataId, String content, final CheckListener listener) {
        // The check defaults to on when the preference was never set; only an explicit false skips
        // the request.
        if (PrefHelper.getBoolean("ischeck", true)) {
            Map<String, String> params = new HashMap<String, String>();
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The timestamp and nonce are computed once and reused in both the signed map and the
            // form body, so the fields sent match the fields signed.
            String nonce = String.valueOf((new Random()).nextInt());
            params.put("secretId", PrefHelper.getString("secretid", ""));
            params.put("businessId", PrefHelper.getString("businessid_text", ""));
            params.put("version", "v3.2");
            params.put("timestamp", timestamp);
            params.put("nonce", nonce);
            // Appending an empty string turns a null dataId into the text "null" rather than null.
            params.put("dataId", dataId + "");
            params.put("content", content);
            String signature = null;
            try {
                // If UTF-8 encoding fails the exception is only printed and execution continues
                // with a null signature.
                signature = SignatureUtil.generateSignature(PrefHelper.getString("secretkey", ""), params);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("signature", signature);
            // Throttle example: with lastTextCheckTime at 4500 ms, a call at 5300 ms is 800 ms
            // later and returns here without calling the listener, while a call at 5600 ms
            // proceeds; exactly 1000 ms also returns because the test is <=.
            if (System.currentTimeMillis() - lastTextCheckTime <= 1000L) {
                return;
            }
            // The timestamp moves only when a request is actually sent, so dropped calls do not
            // extend the quiet period.
            lastTextCheckTime = System.currentTimeMillis();
            OkHttpClient client = new OkHttpClient();
            // The form repeats every key put into params, so the sent fields are the ones the
            // signature covers.
            FormBody.Builder body = new FormBody.Builder();
            body.add("secretId", PrefHelper.getString("secretid", ""));
            body.add("businessId", PrefHelper.getString("businessid_text", ""));
            body.add("version", "v3.2");
            body.add("timestamp", timestamp);
            body.add("nonce", nonce);
            body.add("dataId", dataId + "");
            body.add("content", content);
            body.add("signature", signature);
            Request request = new Request.Builder()
                    .url(PrefHelper.getString("host", RetrofitClient.baseUrl) + TEXT_CHECK_URL)
                    .post(body.build())
                    .build();
            Call call = client.newCall(request);
            // Callbacks run asynchronously on OkHttp's threads, not the caller's; a transport
            // failure is reported as a reject.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.log("ERROR: " + e.getMessage());
                    if (listener != null) listener.onReject();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A reply lacking code, msg or result makes the field lookups below throw, and
                    // the listener is then not called.
                    String message = response.body().string();
                    JsonObject jsonObject = new JsonParser()
                            .parse(message)
                            .getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();
                    // Any code other than 200 counts as a reject, with code and msg logged.
                    if (code == 200) {
                        JsonObject resultObject = jsonObject.getAsJsonObject("result");
                        int action = resultObject.get("action").getAsInt();
                        JsonElement labels = resultObject.getAsJsonArray("labels");
                        // Action 0 passes; every other action value rejects and logs the labels
                        // array.
                        if (action == 0) {
                            LogUtil.log("文本查询结果：通过");
                            if (listener != null) listener.onPass();
                        } else {
                            LogUtil.log("文本查询结果：不通过，分类信息如下" + labels.toString());
                            if (listener != null) listener.onReject();
                        }
                    } else {
                        LogUtil.log("ERROR: code=" + code + ", msg=" + msg);
                        if (listener != null) listener.onReject();
                    }
                }
            });
        } else {
            // Checking switched off: pass immediately, on the caller's own thread.
            if (listener != null) listener.onPass();
        }
    }

    /**
     * 检测图片是否合法
     *
     * @param dataId   数据id
     * @param images   需要检测的文件列表
     * @param listener 监听参数
     */
    public static void checkImages(String dataId, List<String> images, final CheckListener listener) {
        if (PrefHelper.getBoolean("ischeck", true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("secretId", PrefHelper.getString("secretid", ""));
            // Images use their own business id preference, separate from the text one.
            params.put("businessId", PrefHelper.getString("businessid_image", ""));
            params.put("version", "v3.2");
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put("timestamp", timestamp);
            String nonce = String.valueOf((new Random()).nextInt());
            params.put("nonce", nonce);

            // Each entry of images becomes an object with the same dataId as name and type 2, and
            // the whole array travels as one JSON string field; an empty list sends "[]".
            JsonArray data = new JsonArray();
            for (String image : images) {
                JsonObject object = new JsonObject();
                object.addProperty("name", dataId + "");
                object.addProperty("type", 2);
                object.addProperty("data", image);
                data.add(object);
            }
            params.put("images", data.toString());
            String signature = null;
            try {
                signature = SignatureUtil.generateSignature(PrefHelper.getString("secretkey", ""), params);
            } catch (UnsupportedEncodingException e1) {
                // Unlike checkText, an encoding failure here ends the call without notifying the
                // listener.
                return;
            }
            params.put("signature", signature);
            // Same one-second throttle as for text, measured against the image timestamp.
            if (System.currentTimeMillis() - lastImageCheckTime <= 1000L) {
                return;
            }
            lastImageCheckTime = System.currentTimeMillis();
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder body = new FormBody.Builder();
            body.add("secretId", PrefHelper.getString("secretid", ""));
            body.add("businessId", PrefHelper.getString("businessid_image", ""));
            body.add("version", "v3.2");
            body.add("timestamp", timestamp);
            body.add("nonce", nonce);
            body.add("images", data.toString());
            body.add("signature", signature);
            Request request = new Request.Builder()
                    .url(PrefHelper.getString("host", RetrofitClient.baseUrl) + IMAGE_CHECK_URL)
                    .post(body.build())
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.log("ERROR: " + e.getMessage());
                    if (listener != null) listener.onReject();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String message = response.body().string();
                    JsonObject jsonObject = new JsonParser()
                            .parse(message)
                            .getAsJsonObject();
                    int code = jsonObject.get("code").getAsInt();
                    String msg = jsonObject.get("msg").getAsString();
                    if (code == 200) {
                        JsonArray results = jsonObject.getAsJsonArray("result");
                        // Starting below every level means that if the result array, or every
                        // labels array, is empty, maxLevel stays -1 and the switch falls to
                        // default, a pass.
                        int maxLevel = -1;
                        for (JsonElement result : results) {
                            JsonObject object = result.getAsJsonObject();
                            String name = object.get("name").getAsString();
                            int status = object.get("status").getAsInt();
                            String taskId = object.get("taskId").getAsString();
                            JsonArray labels = object.get("labels").getAsJsonArray();
                            for (JsonElement label : labels) {
                                JsonObject labelObject = label.getAsJsonObject();
                                int labelValue = labelObject.get("label").getAsInt();
                                int level = labelObject.get("level").getAsInt();
                                double rate = labelObject.get("rate").getAsDouble();
                                // Only the highest level across all labels of all images decides;
                                // for example levels 0 and 1 on one image and 0 on another give 1,
                                // a reject.
                                if (level > maxLevel) {
                                    maxLevel = level;
                                }
                            }
                        }
                        // 所有图片的最高等级 0 为通过，1、2 为不通过，其他情况视为通过
                        switch (maxLevel) {
                            case 2:
                                LogUtil.log("#图片机器检测结果：最高等级为\"不通过\"" + "\n");
                                if (listener != null) listener.onReject();
                                break;
                            case 1:
                                LogUtil.log("#图片机器检测结果：最高等级为\"嫌疑\"" + "\n");
                                if (listener != null) listener.onReject();
                                break;
                            case 0:
                                LogUtil.log("#图片机器检测结果：最高等级为\"正常\"" + "\n");
                                if (listener != null) listener.onPass();
                                break;
                            default:
                                if (listener != null) listener.onPass();
                                break;
                        }

                    } else {
                        LogUtil.log("ERROR: code=" + code + ", msg=" + msg);
                        if (listener != null) listener.onReject();
                    }
                }
            });
        } else {
            if (listener != null) listener.onPass();
        }
    }

    /**
     * Receives one verdict per sent check; a method may be called on a network thread, and none is
     * called when a check is throttled.
     */
    public interface CheckListener {

        void onReject();

        void onPass();
    }
}
