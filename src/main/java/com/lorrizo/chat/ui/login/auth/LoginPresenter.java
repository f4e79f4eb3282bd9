/*
 * Drives the login screen's phone-code, password and third-party login flows and a follow-up phone
 * binding step. Each call posts a form map through RetrofitClient on the io scheduler and reports
 * back to the LoginView on the Android main thread. The three login paths share one success chain:
 * save the LoginResponse fields to SharedPreferences, decrypt and store the keyword list, connect
 * RongIM with the returned IM token, then fetch the user profile and save it before calling
 * navigateAfterLogin. State passes between calls through PrefHelper, chiefly "login_cudtime":
 * requestSmsCode stores the time its signature was built from, and loginWithCode and
 * loginWithPhone rebuild their signatures from that stored value, so a code request should come
 * before either of them.
 */
package com.lorrizo.chat.ui.login.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.LoginResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.login.view.LoginView;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录Presenter
 * MVP模式的Presenter层，处理业务逻辑
 * 使用RongCloud SDK + 自定义API混合
 */
public class LoginPresenter extends BasePresenterImpl<LoginView> {

    /**
     * 请求短信验证码
     */
    public void requestSmsCode(int type, String phone, String udid) {
        // Records the phone on the UserInfo2 singleton before any network work, so it is set even
        // when the request below fails.
        UserInfo2.getInstance().setLoginPhone(phone);
        String signString;
        String codeType;
        //首先得到当前的时间 然后根据时间轴获取并加密SIG
        String reqTime = TimeUtils.getCurrentTime();
        // The timestamp is saved because the later code login and phone bind requests get no time
        // parameter; they read this value back and sign over the same time.
        PrefHelper.putString("login_cudtime", reqTime);
        // The type only selects the endpoint path segment: 0 gives regcode, 1 gives findcode, 2
        // gives bindcode, and any other value, such as 7, falls back to regcode. Every branch
        // builds the same signature text, so the sig does not depend on the type.
        switch (type) {
            case 0:
                signString = phone + "YOUR_SMS_SIGN_SALT" + reqTime;
                codeType = "regcode";
                break;
            case 2:
                signString = phone + "YOUR_SMS_SIGN_SALT" + reqTime;
                codeType = "bindcode";
                break;
            case 1:
                codeType = "findcode";
                signString = phone + "YOUR_SMS_SIGN_SALT" + reqTime;
                break;
            default:
                codeType = "regcode";
                signString = phone + "YOUR_SMS_SIGN_SALT" + reqTime;
                break;
        }
        // The form holds only user, udid and sig; the timestamp itself is not sent, only folded
        // into the digest.
        Map<String, String> getMsgMap = new HashMap<>();
        getMsgMap.put("user", phone);
        getMsgMap.put("udid", udid);
        // The digest covers phone, salt and reqTime in that order, so the same phone requested at
        // a different time yields a different sig.
        String signKey = SignUtil.digest(signString);
        getMsgMap.put("sig", signKey);

        // The network call runs on the io scheduler and its results are delivered on the main
        // thread, so the callbacks below can touch the view directly.
        RetrofitClient.getApiService()
                .getVerifyCode(codeType, getMsgMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    // onStart fires when the subscription begins; the Disposable is handed to the
                    // base presenter's tracking through addDisposable.
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // The returned string is not inspected; every success shows the same fixed
                    // toast.
                    @Override
                    protected void onSuccess(String result) {
                        view.showToast("获取成功");
                    }

                    // BaseObserver passes failures in as a message string, which goes straight to
                    // the view.
                    @Override
                    protected void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    // Nothing is done for a cached result of a code request.
                    @Override
                    protected void onCache() {
                    }

                    // No loading indicator was shown for this request, so there is nothing to hide
                    // when it ends.
                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * 验证码登录
     */
    public void loginWithCode(String udid, String phone, String upwd, String code) {
        // As in requestSmsCode, the phone is recorded on UserInfo2 before the request is built.
        UserInfo2.getInstance().setLoginPhone(phone);
        // When no location has been stored, city falls back to an empty string and lnglat to
        // "0$0", so both keys are always present in the form.
        String city = PrefHelper.getString("city", "");
        String lnglat = PrefHelper.getString("location", "0$0");
        // Only the password's digest is sent as upwd; encodePwd is final so the success callback
        // can save the same digest later.
        final String encodePwd = SignUtil.digest(upwd.getBytes());
        // The signature uses the time requestSmsCode stored, not the current time. If
        // loginWithPassword or loginWithOpenId ran in between, they overwrote login_cudtime, and
        // this sig is then built from their time instead.
        String encodeSign = phone + "YOUR_LOGIN_SIGN_SALT" + PrefHelper.getString("login_cudtime");
        encodeSign = SignUtil.digest(encodeSign);

        // The location key takes the city name while lnglat takes the coordinate string read
        // above.
        Map<String, String> map = new HashMap<>();
        map.put("udid", udid);
        map.put("location", city);
        map.put("lnglat", lnglat);
        map.put("user", phone);
        map.put("upwd", encodePwd);
        map.put("code", code);
        map.put("sig", encodeSign);
        
        // stvalue is added only when MyApplication.sceneKey holds text; a null or empty key leaves
        // it out of the form.
        if (!TextUtils.isEmpty(MyApplication.sceneKey)) {
            map.put("stvalue", MyApplication.sceneKey);
        }

        // First stage of a three-stage chain: code login, then RongIM connect, then user info
        // fetch. Each later stage starts only from the success callback of the stage before it.
        RetrofitClient.getApiService()
                .codeLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponse>() {

                    // Registers the outer subscription so the base presenter can dispose of it.
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // Runs on the main thread with the parsed LoginResponse; everything it saves
                    // goes into one editor written by the commit further down.
                    @Override
                    protected void onSuccess(LoginResponse bean) {
                        // Most response fields are staged on this editor. The checkkey secrets are
                        // the exception and go through PrefHelper.putString directly.
                        SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                        // Unlike password login, this flow stores the password digest only after
                        // the server has accepted the code.
                        edit.putString("login_password", encodePwd);
                        edit.putString("isfull", bean.getIsfull());
                        edit.putString("isbind", bean.getIsbind());
                        edit.putString("httpid", bean.getUsers());
                        edit.putString("Token", bean.getToken());
                        // The IM user id has its "heihei" text removed to give the plain user id:
                        // "heihei1024" becomes "1024", while login_id keeps "heihei1024".
                        // String.replace removes every occurrence, not only a leading one.
                        final String userid = bean.getImuserid().replace("heihei", "");
                        edit.putString("userid", userid);
                        // This login_id is provisional; a successful RongIM connect overwrites it
                        // with the id the IM server reports.
                        edit.putString("login_id", bean.getImuserid());
                        edit.putString("imchat", bean.getImChat());
                        edit.putString("kucool", bean.getSystem().getKucool());
                        edit.putString("wxappid", bean.getSystem().getWxappid());
                        // BROKERAGE is stored as an int, while the three rate fields below become
                        // strings by concatenation with "".
                        edit.putInt("BROKERAGE", bean.getSystem().getBrokerage());
                        edit.putString("moneyrate", bean.getSystem().getMoneyrate() + "");
                        edit.putString("freechat", bean.getSystem().getFreechat() + "");
                        edit.putString("chatrate", bean.getSystem().getChatrate() + "");
                        edit.putString("chattips", bean.getSystem().getChattips());
                        
                        // letitbe is true only for the exact string "0"; null, "1" or any other
                        // value stores false.
                        if (bean.getSystem().getLetitbe() != null && bean.getSystem().getLetitbe().equals("0")) {
                            edit.putBoolean("letitbe", true);
                        } else {
                            edit.putBoolean("letitbe", false);
                        }
                        
                        // checkkey处理
                        LoginResponse.CheckkeyBean checkkey = bean.getSystem().getCheckkey();
                        // ischeck ends up true only when a checkkey block exists and its status is
                        // "0". A missing block or any other status stores false and leaves the
                        // earlier secret values in place.
                        if (checkkey != null) {
                            String status = checkkey.getStatus();
                            if (status.equals("0")) {
                                edit.putBoolean("ischeck", true);
                                // These five values are written through PrefHelper at once rather
                                // than staged on the pending editor.
                                PrefHelper.putString("secretid", checkkey.getSecretid());
                                PrefHelper.putString("secretkey", checkkey.getSecretkey());
                                PrefHelper.putString("businessid_image", checkkey.getImageid());
                                PrefHelper.putString("businessid_text", checkkey.getTextid());
                                PrefHelper.putString("newstatus", checkkey.getNewstatus());
                            } else {
                                edit.putBoolean("ischeck", false);
                            }
                        } else {
                            edit.putBoolean("ischeck", false);
                        }
                        
                        // update处理
                        if (bean.getUpdate() != null) {
                            // update_version is always rewritten and is cleared to "" when the
                            // response has none. url, message, force and mode are written only
                            // when non-empty, so their earlier values survive otherwise.
                            if (!StringUtils.isEmpty(bean.getUpdate().getVersion())) {
                                edit.putString("update_version", bean.getUpdate().getVersion());
                            } else {
                                edit.putString("update_version", "");
                            }
                            if (!StringUtils.isEmpty(bean.getUpdate().getUrl()))
                                edit.putString("update_url", bean.getUpdate().getUrl());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMessage()))
                                edit.putString("update_message", bean.getUpdate().getMessage());
                            if (!StringUtils.isEmpty(bean.getUpdate().getForce()))
                                edit.putString("update_force", bean.getUpdate().getForce());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMode()))
                                edit.putString("update_mode", bean.getUpdate().getMode());
                        } else {
                            // With no update block, only the version is cleared; the other
                            // update_* keys keep what they held.
                            edit.putString("update_version", "");
                        }
                        // commit writes synchronously, and it has to run before the keyword step,
                        // which reads Token back through PrefHelper as its decryption key.
                        edit.commit();

                        // 关键词处理
                        String keywords = bean.getSystem().getKeywords();
                        // A null keywords field skips the step entirely; otherwise the text is
                        // decrypted with the session token saved just above.
                        if (keywords != null) {
                            keywords = SignUtil.decrypt(keywords, PrefHelper.getString("Token"));
                            if (!StringUtils.isEmpty(keywords)) {
                                // The decrypted text is trimmed and split on "#": "a#b#c" gives a,
                                // b and c, while "a##b" gives a, an empty entry and b. All entries
                                // go to AppDatabase.saveKeywords.
                                List<String> list = Arrays.asList(keywords.trim().split("#"));
                                AppDatabase.getInstance().saveKeywords(list);
                            }
                        }

                        // 第三方聊天登录
                        final String chatToken = bean.getImtoken();
                        // Connects the IM client with the token from the login response. userid
                        // and chatToken are final locals so the anonymous callback can capture
                        // them.
                        RongIM.connect(chatToken, new RongIMClient.ConnectCallback() {
                            // onDatabaseOpened is left empty; this flow acts only on success or
                            // error.
                            @Override
                            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                            }

                            // Connection errors are logged and shown with the code's numeric
                            // value. The preferences committed above are not rolled back.
                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode errorcode) {
                                LogUtil.error("connect onError errorcode:" + errorcode.getValue());
                                view.showError("connect onError errorcode:" + errorcode.getValue());
                            }

                            // Runs once the IM connection is up; charId is the IM user id the
                            // server reports.
                            @Override
                            public void onSuccess(String charId) {
                                // 保存token
                                UserInfo2.getInstance().setLoginToken(chatToken);
                                // The id from the IM server replaces the provisional login_id
                                // saved from the login response.
                                PrefHelper.putString("login_id", charId);
                                // A successful connect resets the exit flag to false.
                                PrefHelper.putBoolean("exit", false);

                                // AppDatabase.refresh runs after the connect succeeds and before
                                // the profile arrives.
                                AppDatabase.getInstance().refresh();

                                // This map shadows the outer request's map. It sends the stripped
                                // userid, not the prefixed IM id, with category "userinfo".
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", userid);
                                map.put("category", "userinfo");
                                // Third stage: fetches the profile with the same thread switch, so
                                // its callbacks also run on the main thread.
                                RetrofitClient.getApiService().getUserInfo(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<UserInfoResponse>() {
                                            // The inner subscription is registered too, so the
                                            // base presenter tracks all three stages.
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }

                                            // The parameter bean is now the UserInfoResponse and
                                            // shadows the LoginResponse of the enclosing callback.
                                            @Override
                                            protected void onSuccess(UserInfoResponse bean) {
                                                UserInfoResponse.UserinfoBean bean1 = bean.getUserinfo();
                                                String nickname = bean1.getNickname();
                                                String icon = bean1.getIcon();
                                                // The current user is registered under "heihei" plus
                                                // the profile's userid, which restores the text
                                                // removed earlier. The cache entry on the next line
                                                // is keyed by charId from the connect callback.
                                                RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + bean1.getUserid(), bean1.getNickname(), Uri.parse(bean1.getIcon())));
                                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(charId, nickname, Uri.parse(icon)));
                                                // The profile is saved to the local database before
                                                // the preference copy below.
                                                AppDatabase.getInstance().saveUserInfo(bean1);
                                                // A fresh editor collects the profile fields, and
                                                // the commit at the end writes them together.
                                                SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                                                edit.putString("login_nickname", nickname);
                                                edit.putString("login_aevter", icon);
                                                edit.putString("sex", bean1.getSex());
                                                edit.putString("Isauth", bean1.getIsauth());
                                                // Isvip is false only for exactly "0"; any other
                                                // value is read as a comma-separated tier list.
                                                // "1,3" sets vip_blue and vip_gold, and unknown
                                                // entries such as "4" are ignored. Tier flags are
                                                // only ever set to true here, so a tier missing from
                                                // the list keeps whatever was stored before.
                                                if (bean1.getIsvip().equals("0")) {
                                                    edit.putBoolean("Isvip", false);
                                                } else {
                                                    edit.putBoolean("Isvip", true);
                                                    String[] split = bean1.getIsvip().split(",");
                                                    for (String s : split) {
                                                        switch (s) {
                                                            case "1":
                                                                edit.putBoolean("vip_blue", true);
                                                                break;
                                                            case "2":
                                                                edit.putBoolean("vip_violet", true);
                                                                break;
                                                            case "3":
                                                                edit.putBoolean("vip_gold", true);
                                                                break;
                                                        }
                                                    }
                                                }
                                                edit.putString("vipexpired", bean1.getVipexpired());
                                                edit.putString("Ispay", bean1.getIspay());
                                                edit.putString("Age", bean1.getAge());
                                                edit.putString("Height", bean1.getHeight());
                                                edit.putString("Secretphoto", bean1.getSecretphoto());
                                                edit.putString("Secretvideo", bean1.getSecretvideo());
                                                edit.putString("Vorates", bean1.getVorates());
                                                edit.putString("Vostatus", bean1.getVostatus());
                                                edit.putString("Virates", bean1.getVirates());
                                                edit.putString("Vistatus", bean1.getVistatus());
                                                edit.putString("Txtstatus", bean1.getTxtstatus());
                                                // The profile's wealth is stored under the "money"
                                                // key.
                                                edit.putString("money", bean1.getWealth());
                                                edit.putString("incom", bean1.getIncom());
                                                edit.putString("point", bean1.getPoint());
                                                // Both chat fields are written only when both are
                                                // present. If either is null, the pair falls back to
                                                // status "0" and an empty forbid string.
                                                if (bean1 != null && bean1.getChatstatus() != null && bean1.getChatforbid() != null) {
                                                    edit.putString("chatstatus", bean1.getChatstatus());
                                                    edit.putString("chatforbid", bean1.getChatforbid());
                                                } else {
                                                    edit.putString("chatstatus", "0");
                                                    edit.putString("chatforbid", "");
                                                }
                                                edit.putString("anchor", bean1.getIsanchor());
                                                edit.putString("abilityid", bean1.getAbility());
                                                edit.putString("gifthide", bean1.getGifthide());
                                                // Commits the profile fields before navigation, so
                                                // the next screen reads the new values.
                                                edit.commit();

                                                // navigateAfterLogin receives the isfull value
                                                // committed from the login response, or "0" when
                                                // none is stored.
                                                if (view != null) {
                                                    view.navigateAfterLogin(PrefHelper.getString("isfull", "0"));
                                                }
                                            }

                                            // A failed profile fetch shows its message. Login data
                                            // and the IM connection stay in place, and no
                                            // navigation happens.
                                            @Override
                                            protected void onFailure(String errorMessage) {
                                                view.showError(errorMessage);
                                            }

                                            // Cached results of the profile fetch are not acted
                                            // on.
                                            @Override
                                            protected void onCache() {
                                            }

                                            // Nothing is cleaned up when the profile fetch ends.
                                            @Override
                                            protected void onFinally() {
                                            }
                                        });
                            }
                        });
                    }

                    // A rejected code login shows the message. Nothing was saved, because every
                    // write happens inside onSuccess.
                    @Override
                    protected void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    // Cached results of the code login are not acted on.
                    @Override
                    protected void onCache() {
                    }

                    // The loading indicator is hidden from the outer observer's onFinally; the IM
                    // connect and profile stages do not touch it.
                    @Override
                    protected void onFinally() {
                        view.hideLoading();
                    }
                });
    }

    /**
     * 密码登录
     */
    public void loginWithPassword(String user, String upwd) {
        // Records the entered user on UserInfo2, as the other login entry points do.
        UserInfo2.getInstance().setLoginPhone(user);
        // Unlike the code flow, the digest is saved under login_password before the request is
        // sent, so it is kept even when the login is rejected.
        final String encodePwd = SignUtil.digest(upwd.getBytes());
        PrefHelper.putString("login_password", encodePwd);
        // Stamps login_cudtime with the current time even though this request sends no signature.
        // A code login that follows then signs with this time instead of the one requestSmsCode
        // stored.
        PrefHelper.putString("login_cudtime", TimeUtils.getCurrentTime());

        // Only user and the password digest are sent: no udid, location or sig.
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("upwd", encodePwd);

        // Same three-stage chain as loginWithCode: password login, then RongIM connect, then
        // profile fetch.
        RetrofitClient.getApiService()
                .passwordLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponse>() {

                    // Hides the indicator that onStart shows; onFinally is placed first in this
                    // observer, but BaseObserver decides when it runs.
                    @Override
                    protected void onFinally() {
                        view.hideLoading();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // This flow shows the loading indicator when the subscription starts,
                        // before registering it with addDisposable.
                        view.showLoading();
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(LoginResponse bean) {
                        // Stages the same login fields as the code flow, except login_password,
                        // which was written before the request.
                        SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                        edit.putString("isfull", bean.getIsfull());
                        edit.putString("isbind", bean.getIsbind());
                        edit.putString("httpid", bean.getUsers());
                        edit.putString("Token", bean.getToken());
                        // The "heihei" text is removed to give the plain user id, which the
                        // profile request uses later.
                        final String userid = bean.getImuserid().replace("heihei", "");
                        edit.putString("userid", userid);
                        edit.putString("login_id", bean.getImuserid());
                        edit.putString("imchat", bean.getImChat());
                        edit.putString("kucool", bean.getSystem().getKucool());
                        edit.putString("wxappid", bean.getSystem().getWxappid());
                        edit.putInt("BROKERAGE", bean.getSystem().getBrokerage());
                        edit.putString("moneyrate", bean.getSystem().getMoneyrate() + "");
                        edit.putString("freechat", bean.getSystem().getFreechat() + "");
                        edit.putString("chatrate", bean.getSystem().getChatrate() + "");
                        edit.putString("chattips", bean.getSystem().getChattips());
                        
                        // letitbe is stored as true only when the server sends exactly "0".
                        if (bean.getSystem().getLetitbe() != null && bean.getSystem().getLetitbe().equals("0")) {
                            edit.putBoolean("letitbe", true);
                        } else {
                            edit.putBoolean("letitbe", false);
                        }
                        
                        // checkkey处理
                        LoginResponse.CheckkeyBean checkkey = bean.getSystem().getCheckkey();
                        // As in the code flow, the secrets are written only for a checkkey status
                        // of "0"; otherwise ischeck is false and the old secrets stay.
                        if (checkkey != null) {
                            String status = checkkey.getStatus();
                            if (status.equals("0")) {
                                edit.putBoolean("ischeck", true);
                                PrefHelper.putString("secretid", checkkey.getSecretid());
                                PrefHelper.putString("secretkey", checkkey.getSecretkey());
                                PrefHelper.putString("businessid_image", checkkey.getImageid());
                                PrefHelper.putString("businessid_text", checkkey.getTextid());
                                PrefHelper.putString("newstatus", checkkey.getNewstatus());
                            } else {
                                edit.putBoolean("ischeck", false);
                            }
                        } else {
                            edit.putBoolean("ischeck", false);
                        }
                        
                        // update处理
                        if (bean.getUpdate() != null) {
                            // The version is always overwritten, while the other update keys
                            // change only when the response has a non-empty value.
                            if (!StringUtils.isEmpty(bean.getUpdate().getVersion())) {
                                edit.putString("update_version", bean.getUpdate().getVersion());
                            } else {
                                edit.putString("update_version", "");
                            }
                            if (!StringUtils.isEmpty(bean.getUpdate().getUrl()))
                                edit.putString("update_url", bean.getUpdate().getUrl());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMessage()))
                                edit.putString("update_message", bean.getUpdate().getMessage());
                            if (!StringUtils.isEmpty(bean.getUpdate().getForce()))
                                edit.putString("update_force", bean.getUpdate().getForce());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMode()))
                                edit.putString("update_mode", bean.getUpdate().getMode());
                        } else {
                            edit.putString("update_version", "");
                        }
                        // The commit has to precede the keyword step, because the decryption key
                        // is the Token read back from preferences.
                        edit.commit();

                        // 关键词处理
                        String keywords = bean.getSystem().getKeywords();
                        if (keywords != null) {
                            // Decrypts with the token just committed; an empty result skips saving
                            // the list.
                            keywords = SignUtil.decrypt(keywords, PrefHelper.getString("Token"));
                            if (!StringUtils.isEmpty(keywords)) {
                                // Splitting on "#" turns the decrypted text into one database
                                // entry per segment.
                                List<String> list = Arrays.asList(keywords.trim().split("#"));
                                AppDatabase.getInstance().saveKeywords(list);
                            }
                        }

                        // 第三方聊天登录
                        final String chatToken = bean.getImtoken();
                        // Any existing IM connection is dropped before connecting with the new
                        // token. The code and openid flows connect without this step.
                        RongIM.getInstance().disconnect();
                        RongIM.connect(chatToken, new RongIMClient.ConnectCallback() {
                            // Database-open notifications are ignored here as well.
                            @Override
                            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                            }

                            // Reports a failed IM connection to the view and leaves the committed
                            // login data in place.
                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode errorcode) {
                                // A null error code gets a fixed message instead of a read of its
                                // value.
                                if (errorcode != null) {
                                    LogUtil.error("connect onError errorcode:" + errorcode.getValue());
                                    view.showError("connect onError code:" + errorcode.getValue());
                                } else {
                                    view.showError("IM连接错误");
                                }
                            }

                            // On a successful connect, the IM token goes to UserInfo2 and the
                            // server's IM id replaces login_id.
                            @Override
                            public void onSuccess(String charId) {
                                // 保存token
                                UserInfo2.getInstance().setLoginToken(chatToken);
                                PrefHelper.putString("login_id", charId);
                                // Clears the exit flag once the IM connection is up.
                                PrefHelper.putBoolean("exit", false);

                                // Refreshes the local database before the profile request is sent.
                                AppDatabase.getInstance().refresh();

                                // This map shadows the outer one and carries the stripped userid
                                // with category "userinfo".
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", userid);
                                map.put("category", "userinfo");
                                // The profile fetch is issued only after the IM connection
                                // succeeds, so a failed connect leaves the profile unloaded.
                                RetrofitClient.getApiService().getUserInfo(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<UserInfoResponse>() {
                                            // The profile subscription is also tracked through
                                            // addDisposable.
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }

                                            // The profile handling matches loginWithCode; the
                                            // UserInfoResponse parameter shadows the outer
                                            // LoginResponse.
                                            @Override
                                            protected void onSuccess(UserInfoResponse bean) {
                                                UserInfoResponse.UserinfoBean bean1 = bean.getUserinfo();
                                                String nickname = bean1.getNickname();
                                                String icon = bean1.getIcon();
                                                // Registers the current IM user with the "heihei"
                                                // text added back, and the cache entry below uses
                                                // charId.
                                                RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + bean1.getUserid(), bean1.getNickname(), Uri.parse(bean1.getIcon())));
                                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(charId, nickname, Uri.parse(icon)));
                                                // Saves the profile to the database before the
                                                // preference copy.
                                                AppDatabase.getInstance().saveUserInfo(bean1);
                                                SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                                                edit.putString("login_nickname", nickname);
                                                edit.putString("login_aevter", icon);
                                                edit.putString("sex", bean1.getSex());
                                                edit.putString("Isauth", bean1.getIsauth());
                                                // "0" means no VIP. Otherwise each comma-separated
                                                // entry from 1 to 3 turns on its tier flag, and no
                                                // flag is ever cleared here.
                                                if (bean1.getIsvip().equals("0")) {
                                                    edit.putBoolean("Isvip", false);
                                                } else {
                                                    edit.putBoolean("Isvip", true);
                                                    String[] split = bean1.getIsvip().split(",");
                                                    for (String s : split) {
                                                        switch (s) {
                                                            case "1":
                                                                edit.putBoolean("vip_blue", true);
                                                                break;
                                                            case "2":
                                                                edit.putBoolean("vip_violet", true);
                                                                break;
                                                            case "3":
                                                                edit.putBoolean("vip_gold", true);
                                                                break;
                                                        }
                                                    }
                                                }
                                                edit.putString("vipexpired", bean1.getVipexpired());
                                                edit.putString("Ispay", bean1.getIspay());
                                                edit.putString("Age", bean1.getAge());
                                                edit.putString("Height", bean1.getHeight());
                                                edit.putString("Secretphoto", bean1.getSecretphoto());
                                                edit.putString("Secretvideo", bean1.getSecretvideo());
                                                edit.putString("Vorates", bean1.getVorates());
                                                edit.putString("Vostatus", bean1.getVostatus());
                                                edit.putString("Virates", bean1.getVirates());
                                                edit.putString("Vistatus", bean1.getVistatus());
                                                edit.putString("Txtstatus", bean1.getTxtstatus());
                                                // The wealth field is kept under "money", as in the
                                                // other flows.
                                                edit.putString("money", bean1.getWealth());
                                                edit.putString("incom", bean1.getIncom());
                                                edit.putString("point", bean1.getPoint());
                                                // Falls back to chat status "0" and an empty forbid
                                                // value unless both fields are present.
                                                if (bean1 != null && bean1.getChatstatus() != null && bean1.getChatforbid() != null) {
                                                    edit.putString("chatstatus", bean1.getChatstatus());
                                                    edit.putString("chatforbid", bean1.getChatforbid());
                                                } else {
                                                    edit.putString("chatstatus", "0");
                                                    edit.putString("chatforbid", "");
                                                }
                                                edit.putString("anchor", bean1.getIsanchor());
                                                edit.putString("abilityid", bean1.getAbility());
                                                edit.putString("gifthide", bean1.getGifthide());
                                                // Writes the profile fields before navigating.
                                                edit.commit();

                                                // Navigation is skipped when the view is null;
                                                // otherwise isfull decides where navigateAfterLogin
                                                // goes, defaulting to "0".
                                                if (view != null) {
                                                    view.navigateAfterLogin(PrefHelper.getString("isfull", "0"));
                                                }
                                            }

                                            // A failed profile fetch only shows the error; the
                                            // login and IM state stay as they are.
                                            @Override
                                            protected void onFailure(String errorMessage) {
                                                view.showError(errorMessage);
                                            }

                                            // Cached profile results are not acted on.
                                            @Override
                                            protected void onCache() {
                                            }

                                            // The profile stage has no loading indicator of its
                                            // own to hide.
                                            @Override
                                            protected void onFinally() {
                                            }
                                        });
                            }
                        });
                    }

                    // A rejected password login shows the message, but the password digest saved
                    // before the request stays stored.
                    @Override
                    protected void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    // Cached login results are not acted on.
                    @Override
                    protected void onCache() {
                    }
                });
    }

    /**
     * OpenID登录
     */
    public void loginWithOpenId(String udid, String openid, String openidtype, String gender, String nickname) {
        // City and lnglat use the same fallbacks as the code flow.
        String city = PrefHelper.getString("city", "");
        String lnglat = PrefHelper.getString("location", "0$0");
        // Stamps the current time into login_cudtime, which changes the time a later code login or
        // phone bind signs with.
        PrefHelper.putString("login_cudtime", TimeUtils.getCurrentTime());

        // The form has no password or sig; the third-party id, its type and the caller's gender
        // and nickname identify the user.
        Map<String, String> map = new HashMap<>();
        map.put("udid", udid);
        map.put("openid", openid);
        map.put("openidtype", openidtype);
        map.put("gender", gender);
        map.put("location", city);
        map.put("lnglat", lnglat);
        map.put("nickname", nickname);
        
        // stvalue is sent only when MyApplication.sceneKey holds text.
        if (!TextUtils.isEmpty(MyApplication.sceneKey)) {
            map.put("stvalue", MyApplication.sceneKey);
        }

        // The openid is saved before the request. It is written again on success and reset to ""
        // if the IM connect fails.
        PrefHelper.putString("login_openid", openid);

        // Same three-stage chain as the other logins, but this observer never shows or hides a
        // loading indicator.
        RetrofitClient.getApiService()
                .openIdLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    // Stages the caller-supplied identity fields alongside the usual login fields
                    // on one editor.
                    @Override
                    protected void onSuccess(LoginResponse bean) {
                        SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                        // Gender and nickname from the caller are stored first; the profile stage
                        // later overwrites sex and login_nickname with the server's values.
                        edit.putString("login_openid", openid);
                        edit.putString("sex", gender);
                        edit.putString("login_opentype", openidtype);
                        edit.putString("login_nickname", nickname);
                        edit.putString("isfull", bean.getIsfull());
                        edit.putString("isbind", bean.getIsbind());
                        edit.putString("httpid", bean.getUsers());
                        edit.putString("Token", bean.getToken());
                        // Removes the "heihei" text from the IM id to get the user id used by the
                        // profile request.
                        final String userid = bean.getImuserid().replace("heihei", "");
                        edit.putString("userid", userid);
                        edit.putString("login_id", bean.getImuserid());
                        edit.putString("imchat", bean.getImChat());
                        edit.putString("kucool", bean.getSystem().getKucool());
                        edit.putString("wxappid", bean.getSystem().getWxappid());
                        edit.putInt("BROKERAGE", bean.getSystem().getBrokerage());
                        edit.putString("moneyrate", bean.getSystem().getMoneyrate() + "");
                        edit.putString("freechat", bean.getSystem().getFreechat() + "");
                        edit.putString("chatrate", bean.getSystem().getChatrate() + "");
                        edit.putString("chattips", bean.getSystem().getChattips());
                        
                        // Only an exact "0" from the server stores letitbe as true.
                        if (bean.getSystem().getLetitbe() != null && bean.getSystem().getLetitbe().equals("0")) {
                            edit.putBoolean("letitbe", true);
                        } else {
                            edit.putBoolean("letitbe", false);
                        }
                        
                        // checkkey处理
                        LoginResponse.CheckkeyBean checkkey = bean.getSystem().getCheckkey();
                        // Secrets are written only for a checkkey status of "0"; any other status,
                        // or no block, stores ischeck as false.
                        if (checkkey != null) {
                            String status = checkkey.getStatus();
                            if (status.equals("0")) {
                                edit.putBoolean("ischeck", true);
                                PrefHelper.putString("secretid", checkkey.getSecretid());
                                PrefHelper.putString("secretkey", checkkey.getSecretkey());
                                PrefHelper.putString("businessid_image", checkkey.getImageid());
                                PrefHelper.putString("businessid_text", checkkey.getTextid());
                                PrefHelper.putString("newstatus", checkkey.getNewstatus());
                            } else {
                                edit.putBoolean("ischeck", false);
                            }
                        } else {
                            edit.putBoolean("ischeck", false);
                        }
                        
                        // update处理
                        if (bean.getUpdate() != null) {
                            // update_version is reset on every login, and the remaining update
                            // keys change only when the new value is non-empty.
                            if (!StringUtils.isEmpty(bean.getUpdate().getVersion())) {
                                edit.putString("update_version", bean.getUpdate().getVersion());
                            } else {
                                edit.putString("update_version", "");
                            }
                            if (!StringUtils.isEmpty(bean.getUpdate().getUrl()))
                                edit.putString("update_url", bean.getUpdate().getUrl());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMessage()))
                                edit.putString("update_message", bean.getUpdate().getMessage());
                            if (!StringUtils.isEmpty(bean.getUpdate().getForce()))
                                edit.putString("update_force", bean.getUpdate().getForce());
                            if (!StringUtils.isEmpty(bean.getUpdate().getMode()))
                                edit.putString("update_mode", bean.getUpdate().getMode());
                        } else {
                            edit.putString("update_version", "");
                        }
                        // Commits before the keyword step so that the Token read back for
                        // decryption is the one just received.
                        edit.commit();

                        // 关键词处理
                        String keywords = bean.getSystem().getKeywords();
                        if (keywords != null) {
                            // The session token doubles as the key for decrypting the keyword
                            // text.
                            keywords = SignUtil.decrypt(keywords, PrefHelper.getString("Token"));
                            if (!StringUtils.isEmpty(keywords)) {
                                // Each "#"-separated segment of the trimmed text becomes one saved
                                // keyword.
                                List<String> list = Arrays.asList(keywords.trim().split("#"));
                                AppDatabase.getInstance().saveKeywords(list);
                            }
                        }

                        // 第三方聊天登录
                        final String chatToken = bean.getImtoken();
                        // This flow connects without first disconnecting, unlike
                        // loginWithPassword.
                        RongIM.connect(chatToken, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                            }

                            // On a connect failure the stored openid is cleared, and the error is
                            // shown only while a view is attached.
                            @Override
                            public void onError(RongIMClient.ConnectionErrorCode errorcode) {
                                // Clearing login_openid means a failed IM connection does not
                                // leave the third-party id stored from this attempt.
                                PrefHelper.putString("login_openid", "");
                                if (view != null) {
                                    // A null error code is reported with the literal text "null"
                                    // instead of a numeric value.
                                    if (errorcode != null) {
                                        view.showError("connect onError errorcode:" + errorcode.getValue());
                                        LogUtil.error("connect onError errorcode:" + errorcode.getValue());
                                    } else {
                                        view.showError("connect onError errorcode:null");
                                        LogUtil.error("connect onError errorcode:null");
                                    }
                                }
                            }

                            // Same connect-success steps as the other flows: save the IM token,
                            // replace login_id, reset exit, refresh the database.
                            @Override
                            public void onSuccess(String charId) {
                                // 保存token
                                UserInfo2.getInstance().setLoginToken(chatToken);
                                PrefHelper.putString("login_id", charId);
                                PrefHelper.putBoolean("exit", false);

                                AppDatabase.getInstance().refresh();

                                // The inner map shadows the outer one and requests the profile by
                                // the stripped userid.
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", userid);
                                map.put("category", "userinfo");
                                // The profile is fetched only after a successful IM connection.
                                RetrofitClient.getApiService().getUserInfo(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<UserInfoResponse>() {
                                            // The profile subscription is registered like the
                                            // others.
                                            @Override
                                            protected void onStart(Disposable d) {
                                                addDisposable(d);
                                            }

                                            // Only this flow wraps the profile handling in a try
                                            // block.
                                            @Override
                                            protected void onSuccess(UserInfoResponse bean) {
                                                // Any exception in the profile step, such as one
                                                // from a missing userinfo block, shows a re-login
                                                // message and returns before navigation. Writes
                                                // staged but not yet committed are lost.
                                                try {
                                                    UserInfoResponse.UserinfoBean bean1 = bean.getUserinfo();
                                                    String nickname = bean1.getNickname();
                                                    String icon = bean1.getIcon();
                                                    // Registers the current IM user under "heihei" plus
                                                    // the profile userid, and the next line caches the
                                                    // profile under charId.
                                                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + bean1.getUserid(), bean1.getNickname(), Uri.parse(bean1.getIcon())));
                                                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(charId, nickname, Uri.parse(icon)));
                                                    AppDatabase.getInstance().saveUserInfo(bean1);
                                                    SharedPreferences.Editor edit = PrefHelper.getPreferences().edit();
                                                    edit.putString("login_nickname", nickname);
                                                    edit.putString("login_aevter", icon);
                                                    edit.putString("sex", bean1.getSex());
                                                    edit.putString("Isauth", bean1.getIsauth());
                                                    // "0" clears Isvip; any other value is split on
                                                    // commas, and entries 1, 2 and 3 set their tier
                                                    // flags to true.
                                                    if (bean1.getIsvip().equals("0")) {
                                                        edit.putBoolean("Isvip", false);
                                                    } else {
                                                        edit.putBoolean("Isvip", true);
                                                        String[] split = bean1.getIsvip().split(",");
                                                        for (String s : split) {
                                                            switch (s) {
                                                                case "1":
                                                                    edit.putBoolean("vip_blue", true);
                                                                    break;
                                                                case "2":
                                                                    edit.putBoolean("vip_violet", true);
                                                                    break;
                                                                case "3":
                                                                    edit.putBoolean("vip_gold", true);
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                    edit.putString("vipexpired", bean1.getVipexpired());
                                                    edit.putString("Ispay", bean1.getIspay());
                                                    edit.putString("Age", bean1.getAge());
                                                    edit.putString("Height", bean1.getHeight());
                                                    edit.putString("Secretphoto", bean1.getSecretphoto());
                                                    edit.putString("Secretvideo", bean1.getSecretvideo());
                                                    edit.putString("Vorates", bean1.getVorates());
                                                    edit.putString("Vostatus", bean1.getVostatus());
                                                    edit.putString("Virates", bean1.getVirates());
                                                    edit.putString("Vistatus", bean1.getVistatus());
                                                    edit.putString("Txtstatus", bean1.getTxtstatus());
                                                    edit.putString("money", bean1.getWealth());
                                                    edit.putString("incom", bean1.getIncom());
                                                    edit.putString("point", bean1.getPoint());
                                                    // Chat status and forbid are copied only when both
                                                    // are non-null; otherwise they fall back to "0" and
                                                    // "".
                                                    if (bean1 != null && bean1.getChatstatus() != null && bean1.getChatforbid() != null) {
                                                        edit.putString("chatstatus", bean1.getChatstatus());
                                                        edit.putString("chatforbid", bean1.getChatforbid());
                                                    } else {
                                                        edit.putString("chatstatus", "0");
                                                        edit.putString("chatforbid", "");
                                                    }
                                                    edit.putString("anchor", bean1.getIsanchor());
                                                    edit.putString("abilityid", bean1.getAbility());
                                                    edit.putString("gifthide", bean1.getGifthide());
                                                    // The commit stays inside the try block, so nothing
                                                    // from the profile is written if an earlier line
                                                    // throws.
                                                    edit.commit();
                                                } catch (Exception e) {
                                                    view.showError("获取个人信息失败，请重新登录");
                                                    return;
                                                }

                                                // Navigation happens only after the try block
                                                // completes without an exception and while a view is
                                                // attached.
                                                if (view != null) {
                                                    view.navigateAfterLogin(PrefHelper.getString("isfull", "0"));
                                                }
                                            }

                                            // A failed profile fetch is shown only while the view
                                            // exists.
                                            @Override
                                            protected void onFailure(String errorMessage) {
                                                if (view != null) {
                                                    // Prefixing "" turns a null message into the text
                                                    // "null" instead of passing null to the view.
                                                    view.showError("" + errorMessage);
                                                }
                                            }

                                            @Override
                                            protected void onCache() {
                                            }

                                            @Override
                                            protected void onFinally() {
                                            }
                                        });
                            }
                        });
                    }

                    // A rejected openid login shows the message; the openid saved before the
                    // request stays stored.
                    @Override
                    protected void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    // Cached results of the openid login are not acted on.
                    @Override
                    protected void onCache() {
                    }

                    // No indicator was shown for this flow, so onFinally is empty.
                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * 提交手机号、密码和验证码
     */
    public void loginWithPhone(String user, String upwd, String code, String udid) {
        // Saves the phone under login_phone and clears any third-party id left from an openid
        // login.
        PrefHelper.putString("login_phone", user);
        PrefHelper.putString("login_openid", "");
        // Signs user, bind salt and the stored login_cudtime. requestSmsCode writes that time, so
        // a code request for this phone should come first, and any login run in between replaces
        // the time used here.
        String encodeUser = user + "YOUR_BIND_SIGN_SALT" + PrefHelper.getString("login_cudtime");
        encodeUser = SignUtil.digest(encodeUser);
        // The password is sent as a digest, and the digest is saved only after success.
        final String encodePwd = SignUtil.digest(upwd.getBytes());

        // The form mirrors the code login's user, udid, upwd, code and sig, without location
        // fields.
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("udid", udid);
        map.put("upwd", encodePwd);
        map.put("code", code);
        map.put("sig", encodeUser);

        // phoneLogin yields a plain string, which the success callback ignores.
        RetrofitClient.getApiService()
                .phoneLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    // This observer registers the subscription first and then shows the loading
                    // indicator.
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                        view.showLoading();
                    }

                    // Success saves the accepted password digest and moves on; no login fields are
                    // refreshed from this response.
                    @Override
                    protected void onSuccess(String s) {
                        // login_password is replaced only once the server accepts the phone,
                        // password and code.
                        PrefHelper.putString("login_password", encodePwd);
                        if (view != null) {
                            // isfull here is whatever an earlier login stored, because this
                            // request returns no login response, with "0" when none is stored.
                            view.navigateAfterLogin(PrefHelper.getString("isfull", "0"));
                        }
                    }

                    // Failures show the server's message and leave login_password unchanged.
                    @Override
                    protected void onFailure(String errorMessage) {
                        view.showError(errorMessage);
                    }

                    // Cached results of the phone request are not acted on.
                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                        // Hides the indicator shown in onStart when the request ends, after either
                        // success or failure.
                        view.hideLoading();
                    }
                });
    }
}
