/*
 * Adds identifying and signed headers to every outgoing HTTP request, logs each request and
 * response, and silently logs in again when the server answers with status 888. intercept first
 * attaches a User-Agent, a SignUtil Authorization signature and, once a session exists, the token
 * and user-id headers. On 888 it takes PrefHelper's lock and runs a blocking login with the stored
 * phone/password or openid credentials. saveLoginInfo stores the new session, and the original
 * request is replayed once. Text response bodies are buffered while being logged, so callers must
 * use the response that intercept returns.
 */
package com.lorrizo.chat.network;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.data.BaseEntity;
import com.lorrizo.chat.data.response.LoginResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.TimeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;

import retrofit2.Call;

/**
 * Holds the most recently built header values and the disposables of the user-info fetch that
 * saveLoginInfo starts after a re-login.
 */
public class AuthInterceptor implements Interceptor {
    /**
     * Fallback charset for decoding logged bodies whose content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Overwritten on every request by buildUserAgent.
     */
    private String userAgent;
    /**
     * Set only on the branch of buildAuthorization that has a session token.
     */
    private String authorization;
    /**
     * Created lazily by the observer in saveLoginInfo and cleared when that fetch finishes.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Runs a blocking login on the interceptor's thread and returns the new token, or "" when the
     * response body or its values are missing; intercept treats "" as failure. With no stored
     * openid it sends phone/password, otherwise it sends a third-party login.
     */
    private String loginAndGetToken() throws IOException {
        String phone = PrefHelper.getString("login_phone");
        String upwd = PrefHelper.getString("login_password");
        String openid = PrefHelper.getString("login_openid");
        if(StringUtils.isEmpty(openid)){
            Map<String,String> map=new HashMap<>();
            map.put("user",phone);
            map.put("upwd",upwd);
            Call<BaseEntity<LoginResponse>> call =  RetrofitClient.getApiService().login(map);
            // execute() is synchronous, so the caller waits here; network errors surface as
            // IOException in intercept.
            retrofit2.Response<BaseEntity<LoginResponse>> response = call.execute();
            BaseEntity<LoginResponse> body = response.body();
            if (body != null) {
                LoginResponse values = body.getValues();
                if (values != null) {
                    saveLoginInfo(values);
                    return values.getToken();
                }
            }
        }else{
            // login_cudtime is stamped before the call because buildAuthorization signs it
            // whenever no token is held.
            PrefHelper.putString("Token", "");
            PrefHelper.putString("login_cudtime", TimeUtils.getCurrentTime());
            String city = PrefHelper.getString("city", "");
            // Defaults apply when nothing is stored: "0$0" here, "0" for gender and "weixin" for
            // opentype.
            String location = PrefHelper.getString("location", "0$0");
            String nickname= PrefHelper.getString("login_nickname", "");
            String gender = PrefHelper.getString("sex", "0");
            String udid = AppUtils.getUdid(MyApplication.appContext);
            String opentype = PrefHelper.getString("login_opentype", "weixin");
            Map<String,String> map=new HashMap<>();
            map.put("udid",udid);
            map.put("openid",openid);
            map.put("opentype",opentype);
            map.put("gender",gender);
            map.put("location",city);
            // The city is sent under the "location" key, while the stored location value goes
            // under "lnglat".
            map.put("lnglat",location);
            map.put("nickname",nickname);
            Call<BaseEntity<LoginResponse>> call =  RetrofitClient.getApiService().openLogin(map);
            retrofit2.Response<BaseEntity<LoginResponse>> response = call.execute();
            BaseEntity<LoginResponse> body = response.body();
            if (body != null) {
                LoginResponse values = body.getValues();
                if (values != null) {
                    saveLoginInfo(values);
                    return values.getToken();
                }
            }
        }
        // Reached when either branch gets a null body or null values.
        return "";
    }

    /**
     * Rebuilt on every request from the device model, app version, channel code and OS release.
     * Spaces in the model become underscores, e.g. "Pixel 7" gives "Pixel_7". A model containing
     * Chinese characters is replaced by a fixed placeholder.
     */
    public String buildUserAgent() {
        String phoneModel = android.os.Build.MODEL.replaceAll(" ", "_");
        if (StringUtils.containsChinese(phoneModel)) {
            phoneModel = "zwpinpai";
        }
        userAgent="Mozilla/5.0 (Platform/Android; Brand/miyou; Version/"
                + AppUtils.getVersionName(MyApplication.appContext) + "; Language/zh-cn; Channels/"
                + MyApplication.channelCode + "; Category/0; OS/"
                + Build.VERSION.RELEASE + "; Model/" + phoneModel + ")";
        return userAgent;
    }

    /**
     * Signs a "$"-joined pair with SignUtil. Without a session token it signs the login identity
     * plus login_cudtime, e.g. "phone$cudtime", using the openid instead of the phone when one is
     * stored. With a token it signs the udid plus the login phone, or the udid plus the openid
     * when one is stored.
     */
    public String buildAuthorization(){
        if(StringUtils.isEmpty(UserInfo2.getInstance().getToken())){
            String params;
            if(StringUtils.isEmpty(PrefHelper.getString("login_openid"))){
                params = PrefHelper.getString("login_phone", "") + "$" + PrefHelper.getString("login_cudtime", "");
            }else{
                params = PrefHelper.getString("login_openid", "") + "$" + PrefHelper.getString("login_cudtime", "");
            }
            return SignUtil.sign(params.getBytes()).toString();
        }else{
            String params = AppUtils.getUdid(MyApplication.appContext)+"$"+UserInfo2.getInstance().getLoginPhone();
            String openid = PrefHelper.getString("login_openid", "");
            if(!StringUtils.isEmpty(openid)){
                // A stored openid takes precedence over the phone number.
                params=AppUtils.getUdid(MyApplication.appContext)+"$"+PrefHelper.getString("login_openid", "");
            }
            authorization = SignUtil.sign(params.getBytes());
            return authorization;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder =request.newBuilder().header("User-Agent", buildUserAgent()).header("Authorization", buildAuthorization());
        // The token headers are added only when both the token and the http id are non-empty, so
        // requests made before the first login carry just User-Agent and Authorization.
        if(!StringUtils.isEmpty(UserInfo2.getInstance().getToken()) && !StringUtils.isEmpty(UserInfo2.getInstance().getHttpId())){
            requestBuilder.header("HEIHEI-TOKEN", UserInfo2.getInstance().getToken()).header("HEIHEI-USERS", UserInfo2.getInstance().getHttpId());
        }
        Request newRequest=requestBuilder.build();

        // logRequest masks the credential headers; the URL line below is written unmasked at error
        // level.
        logRequest(newRequest, chain.connection());
        android.util.Log.e("logForRequest", newRequest.url().toString());

        // delta covers only the first round trip.
        long t1 = System.nanoTime();
        Response originalResponse = chain.proceed(newRequest);
        long t2 = System.nanoTime();
        long delta = TimeUnit.NANOSECONDS.toMillis(t2 - t1);
        // 888: the session expired, log in again and retry once
        if (originalResponse.code() == 888) {
            // Serializes re-logins: concurrent requests that hit 888 wait here, and each one still
            // performs its own login once it holds the lock.
            PrefHelper.getLock().lock();
            try {
                String token;
                try {
                    token = loginAndGetToken();
                } catch (IOException e) {
                    // The 888 body is closed before rethrowing so its connection is released.
                    originalResponse.body().close();
                    throw e;
                }
                if (!StringUtils.isEmpty(token)) {
                    // Built from the original request rather than newRequest so that every header
                    // is recomputed from state written by the login just done. Here the token
                    // headers are set unconditionally.
                    Request.Builder newRequestBuilder = request.newBuilder()
                            .header("User-Agent", buildUserAgent())
                            .header("Authorization", buildAuthorization())
                            .header("HEIHEI-TOKEN", UserInfo2.getInstance().getToken())
                            .header("HEIHEI-USERS", UserInfo2.getInstance().getHttpId());
                    Request newRequest1 = newRequestBuilder.build();
                    // OkHttp refuses a second proceed while the previous response body is still
                    // open, so it is closed first.
                    originalResponse.body().close();
                    Response response = chain.proceed(newRequest1);
                    long t3 = System.nanoTime();
                    // Measured from t1, so the logged time includes the first call, the login and
                    // the retry.
                    long delta1 = TimeUnit.NANOSECONDS.toMillis(t3 - t1);
                    if (!StringUtils.isEmpty(response.header("Last-Modified"))) {
                        UserInfo2.getInstance().setExtraInfo(response.header("Last-Modified"));
                    }
                    return logResponse(response, delta1);
                } else {
                    // With no token, the login screen is opened from the application context and
                    // the 888 response is returned unlogged with its body unread.
                    LoginActivity.start(MyApplication.appContext);
                    return originalResponse;
                }
            } finally {
                // Unlocking in finally releases the lock even when the login or the retry throws.
                PrefHelper.getLock().unlock();
            }
        }else{
            // Last-Modified is copied into UserInfo2 on the normal path as well as after a retry.
            if (!StringUtils.isEmpty(originalResponse.header("Last-Modified"))) {
                UserInfo2.getInstance().setExtraInfo(originalResponse.header("Last-Modified"));
            }
        }
        return logResponse(originalResponse, delta);
    }

    /**
     * Writes the method, URL and protocol, then Content-Type and Content-Length from the body,
     * then every other header, and the body only for text types. Exceptions are logged and
     * swallowed so logging cannot fail the request, and the END marker is always written.
     * connection is null in application interceptors, in which case HTTP/1.1 is assumed.
     */
    private void logRequest(Request request, Connection connection) throws IOException {
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            LogUtil.log("--> " + request.method() + ' ' + request.url() + ' ' + protocol);
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    LogUtil.log("\tContent-Type: " + requestBody.contentType());
                }
                // -1 means the length is unknown.
                if (requestBody.contentLength() != -1) {
                    LogUtil.log("\tContent-Length: " + requestBody.contentLength());
                }
            }
            Headers requestHeaders = request.headers();
            for (int i = 0, count = requestHeaders.size(); i < count; i++) {
                String name = requestHeaders.name(i);
                // The content headers were already printed from the body above, so they are
                // skipped here.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    // credentials are not written to the log
                    String value = "Authorization".equalsIgnoreCase(name) || "HEIHEI-TOKEN".equalsIgnoreCase(name)
                            ? "***" : requestHeaders.value(i);
                    LogUtil.log("\t" + name + ": " + value);
                }
            }
            LogUtil.log(" ");
            if (hasRequestBody) {
                if (isTextBody(requestBody.contentType())) {
                    logRequestBody(request);
                } else {
                    LogUtil.log("\tbody: maybe [binary body], omitted!");
                }
            }
        } catch (Exception e) {
            LogUtil.log(e.toString());
        } finally {
            LogUtil.log("--> END " + request.method());
        }
    }

    private static boolean isTextBody(MediaType contentType) {
        if (contentType == null) return false;
        if (contentType.type() != null && contentType.type().equals("text")) {
            return true;
        }
        String subtype = contentType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }

    /**
     * Logs the status line, headers and text body. Reading a body consumes its stream, so the
     * bytes are wrapped in a new ResponseBody of the same type and returned in a rebuilt response.
     * Binary, absent or empty bodies are passed through unchanged, and so is the response when an
     * exception occurs.
     */
    private Response logResponse(Response response, long tookMs) {
        Response.Builder builder = response.newBuilder();
        // The rebuilt response shares the same body object, so reading clone's body consumes the
        // original's stream.
        Response clone = builder.build();
        ResponseBody responseBody = clone.body();
        try {
            LogUtil.log("<-- " + clone.code() + ' ' + clone.message() + ' ' + clone.request().url() + " (" + tookMs + "ms\uff09");
            Headers headers = clone.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                LogUtil.log("\t" + headers.name(i) + ": " + headers.value(i));
            }
            LogUtil.log(" ");
            // Responses such as HEAD replies, 204 and 304 have no body to log.
            if (!HttpHeaders.hasBody(clone)) {
                return response;
            }
            if (responseBody == null)
                return response;
            if (isTextBody(responseBody.contentType())) {
                byte[] bytes = StringUtils.toByteArray(responseBody.byteStream());
                MediaType contentType = responseBody.contentType();
                String body = new String(bytes, charsetOf(contentType));
                LogUtil.log("\tbody:" + body);
                // Replaces the consumed body so downstream parsing still sees the full content.
                responseBody = ResponseBody.create(responseBody.contentType(), bytes);
                return response.newBuilder().body(responseBody).build();
            } else {
                LogUtil.log("\tbody: maybe [binary body], omitted!");
                return response;
            }
        } catch (Exception e) {
            LogUtil.log(e.toString());
        } finally {
            LogUtil.log("<-- END HTTP");
        }
        return response;
    }

    /**
     * Uses the charset parameter of the type, else UTF-8. For example "application/json" with no
     * charset decodes as UTF-8.
     */
    private static Charset charsetOf(MediaType contentType) {
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        return charset == null ? UTF8 : charset;
    }

    private void logRequestBody(Request request) {
        try {
            // The copy carries the same RequestBody, so the body is serialized once here and again
            // when it is sent.
            Request copy = request.newBuilder().build();
            RequestBody body = copy.body();
            if (body == null) return;
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String text = buffer.readString(charsetOf(body.contentType()));
            LogUtil.log("\tbody:" + text);
        } catch (Exception e) {
            LogUtil.log(e.toString());
        }
    }

    /**
     * Stores the login result in one preferences editor that is committed before anything reads it
     * back. The encrypted keyword list is then decrypted with the stored Token and saved to the
     * database. Finally a profile fetch runs on an IO thread, and its result is written to
     * preferences on the main thread.
     */
    private void saveLoginInfo(final LoginResponse loginResponse){
        SharedPreferences.Editor sp=PrefHelper.getPreferences().edit();
        sp.putString("isfull",loginResponse.getIsfull());
        sp.putString("isbind",loginResponse.getIsbind());
        String users=loginResponse.getUsers();
        sp.putString("httpid",users);
        String httpToken=loginResponse.getToken();
        sp.putString("Token", httpToken);
        // The IM user id with every "heihei" removed; the full id is saved separately as login_id.
        final String userid=loginResponse.getImuserid().replace("heihei","");
        sp.putString("userid",userid);
        String loginToken=loginResponse.getImtoken();
        sp.putString("loginToken", loginToken);
        sp.putString("login_id", loginResponse.getImuserid());
        String imchat=loginResponse.getImChat();
        sp.putString("imchat",imchat);

        //System
        String kucool=loginResponse.getSystem().getKucool();
        sp.putString("kucool",kucool);
        String wxappid=loginResponse.getSystem().getWxappid();
        sp.putString("wxappid",wxappid);
        int brokerage=loginResponse.getSystem().getBrokerage();
        sp.putInt("BROKERAGE",brokerage);
        String moneyrate=loginResponse.getSystem().getMoneyrate() + "";
        sp.putString("moneyrate",moneyrate);
        String freechat=loginResponse.getSystem().getFreechat() + "";
        sp.putString("freechat",freechat);
        String chatrate=loginResponse.getSystem().getChatrate() + "";
        sp.putString("chatrate",chatrate);
        String chattips=loginResponse.getSystem().getChattips();
        sp.putString("chattips",chattips);
        // True only when the value is exactly "0"; null or any other value gives false.
        if(loginResponse.getSystem().getLetitbe()!=null && loginResponse.getSystem().getLetitbe().equals("0")){
            sp.putBoolean("letitbe",true);
        }else{
            sp.putBoolean("letitbe",false);
        }
        LoginResponse.CheckkeyBean key=loginResponse.getSystem().getCheckkey();
        if(key!=null){
            // ischeck is true only for status "0". The key fields are then written through
            // PrefHelper directly, not through this editor.
            if(key.getStatus().equals("0")){
                sp.putBoolean("ischeck",true);
                PrefHelper.putString("secretid", key.getSecretid());
                PrefHelper.putString("secretkey", key.getSecretkey());
                PrefHelper.putString("businessid_image", key.getImageid());
                PrefHelper.putString("businessid_text", key.getTextid());
                PrefHelper.putString("newstatus", key.getNewstatus());
            }else{
                sp.putBoolean("ischeck",false);
            }
        }else{
            sp.putBoolean("ischeck",false);
        }
        //Update
        if(loginResponse.getUpdate()!=null){
            if(!StringUtils.isEmpty(loginResponse.getUpdate().getVersion())){
                sp.putString("update_version",loginResponse.getUpdate().getVersion());
            }else{
                sp.putString("update_version","");
            }
            if(!StringUtils.isEmpty(loginResponse.getUpdate().getUrl())){
                sp.putString("update_url",loginResponse.getUpdate().getUrl());
            }
            if(!StringUtils.isEmpty(loginResponse.getUpdate().getMessage())){
                sp.putString("update_message",loginResponse.getUpdate().getMessage());
            }
            if(!StringUtils.isEmpty(loginResponse.getUpdate().getForce())){
                sp.putString("update_force",loginResponse.getUpdate().getForce());
            }
            if(!StringUtils.isEmpty(loginResponse.getUpdate().getMode())){
                sp.putString("update_mode",loginResponse.getUpdate().getMode());
            }
        }else{
            sp.putString("update_version","");
        }

        // The synchronous commit must come before decrypt, which reads back the Token written
        // above as its key.
        sp.commit();
        String enkeywords=loginResponse.getSystem().getKeywords();
        if(enkeywords!=null){
            String keywords = SignUtil.decrypt(enkeywords, PrefHelper.getString("Token"));
            if(!StringUtils.isEmpty(keywords)){
                // Splits on "#", e.g. "a#b#c" gives [a, b, c]; trim removes only the outer
                // whitespace.
                List<String> dbset = Arrays.asList(keywords.trim().split("#"));
                AppDatabase.getInstance().saveKeywords(dbset);
            }
        }
        Map<String,String> params=new HashMap<>();
        params.put("userid",userid);
        params.put("category","userinfo");
        // saveLoginInfo returns without waiting for this fetch, so the retried request in
        // intercept proceeds before the profile arrives.
        RetrofitClient.getApiService().getUserInfo(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserInfoResponse>() {
            @Override
            protected void onFailure() {
            }

            @Override
            protected void onErrorMessage(String err) {
            }

            @Override
            protected void onFinish() {
                // Clears every disposable added by this observer once the fetch ends.
                if(disposables != null) {
                    disposables.clear();
                }
            }

            @Override
            protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
                // Created on first use, because the field starts out null.
                if(disposables == null) {
                    disposables = new io.reactivex.disposables.CompositeDisposable();
                }
                disposables.add(disposable);
            }

            @Override
            protected void onSuccess(UserInfoResponse value) {
                UserInfoResponse.UserinfoBean info = value.getUserinfo();
                String nick = info.getNickname();
                String icon = info.getIcon();
                // Rong IM's cache is keyed by the full IM user id, not the stripped userid.
                UserInfo user = new UserInfo(loginResponse.getImuserid(), nick, Uri.parse(icon));
                RongIM.getInstance().refreshUserInfoCache(user);
                AppDatabase.getInstance().saveUserInfo(info);
                //UserInfo
                SharedPreferences.Editor sp=PrefHelper.getPreferences().edit();
                sp.putString("login_nickname", nick);
                sp.putString("login_aevter", icon);
                sp.putString("sex", info.getSex());
                sp.putString("Isauth", info.getIsauth());

                // "0" means no VIP; otherwise the value is a comma list. For example "1,3" sets
                // Isvip, vip_blue and vip_gold to true, and a "0" element resets all three. Tier
                // flags not named in the list keep whatever was stored before.
                if(info.getIsvip().equals("0")){
                    sp.putBoolean("Isvip",false);
                    sp.remove("vip_blue");
                    sp.remove("vip_violet");
                    sp.remove("vip_gold");
                }else{
                    sp.putBoolean("Isvip",true);
                    String[] isvip = info.getIsvip().split(",");
                    for (String a : isvip) {
                        switch (a) {
                            case "0":
                                sp.putBoolean("Isvip",false);
                                sp.remove("vip_blue");
                                sp.remove("vip_violet");
                                sp.remove("vip_gold");
                                break;
                            case "1":
                                sp.putBoolean("Isvip",true);
                                sp.putBoolean("vip_blue",true);
                                break;
                            case "2":
                                sp.putBoolean("Isvip",true);
                                sp.putBoolean("vip_violet",true);
                                break;
                            case "3":
                                sp.putBoolean("Isvip",true);
                                sp.putBoolean("vip_gold",true);
                                break;
                        }
                    }
                }
                sp.putString("vipexpired", info.getVipexpired());
                sp.putString("Ispay", info.getIspay());
                sp.putString("Age", info.getAge());
                sp.putString("Height", info.getHeight());

                sp.putString("Secretphoto", info.getSecretphoto());
                sp.putString("Secretvideo", info.getSecretvideo());
                sp.putString("Vorates", info.getVorates());
                sp.putString("Vostatus", info.getVostatus());
                sp.putString("Virates", info.getVirates());
                sp.putString("Vistatus", info.getVistatus());
                sp.putString("Txtstatus", info.getTxtstatus());
                sp.putString("money", info.getWealth());
                sp.putString("incom", info.getIncom());
                sp.putString("point", info.getPoint());
                // chatstatus and chatforbid are copied only as a pair when both are non-null;
                // otherwise "0" and "" are stored.
                if(info!=null && info.getChatstatus() != null && info.getChatforbid()!=null) {
                    sp.putString("chatstatus", info.getChatstatus());
                    sp.putString("chatforbid", info.getChatforbid());
                }else{
                    sp.putString("chatstatus", "0");
                    sp.putString("chatforbid","");
                }
                sp.putString("anchor", info.getIsanchor());
                sp.putString("abilityid", info.getAbility());
                sp.putString("gifthide", info.getGifthide());
                // A separate commit from the one in saveLoginInfo, made on the main thread once
                // the profile arrives.
                sp.commit();
            }
        });
    }

}
