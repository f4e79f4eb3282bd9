/*
 * Runs the entrance-time network calls through RetrofitClient with RxJava. Each call subscribes a
 * BaseObserver whose onStart hands its Disposable to addDisposable. Hello info and the unread
 * count come back to the HelloView on the main thread. Recharge products and the gift list are
 * stored in CacheManager from an io thread. loadSelfInfo copies the current user's profile into
 * RongIM, AppDatabase and preferences, and may chain saveChannelWealth. loadUserInfo refreshes
 * only RongIM's cache and the database for any user. In every observer here, onCache, onFailure
 * and onFinally are empty, so a failed request changes nothing.
 */
package com.lorrizo.chat.ui.entrance.presenter;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.entrance.contract.HelloView;
import com.lorrizo.chat.util.StringUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrancePresenter extends BasePresenterImpl<HelloView> {

    /**
     * Fetches the hello payload and delivers it to showHello on the main thread.
     */
    public void loadHelloInfo(){
        RetrofitClient.getApiService()
                .getHello()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HelloResponse>() {
                    @Override
                    protected void onSuccess(HelloResponse mode) {
                        // If the view has gone by the time the response arrives, the result is
                        // dropped.
                        if (view != null) {
                            view.showHello(mode);
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * Delivers the server's Integer count to showCode on the main thread.
     */
    public void loadUnreadCount(){
        RetrofitClient.getApiService()
                .getUnreadCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer mode) {
                        view.showCode(mode);
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * Requests the "pay" category of recharge products, passing an empty first argument. It
     * observes on io rather than the main thread, because the result only goes into CacheManager.
     */
    public void loadRechargeList(){
        Map<String, String> prams = new HashMap<>();
        prams.put("category","pay");
        RetrofitClient.getApiService()
                .getRechargeList("", prams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RechargeListResponse>() {
                    @Override
                    protected void onSuccess(RechargeListResponse mode) {
                        try {
                            // Caches the product list under "cache_productlist". Any exception
                            // while caching is discarded, so the old cached entry stays as it was.
                            CacheManager.get(MyApplication.appContext).put("cache_productlist", mode.getProductlist());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * Sends the stored "Last_Modified_gift" value with the request, then caches the gift list from
     * the io thread.
     */
    public void loadGiftList(){


        RetrofitClient.getApiService()
                .getGiftList(PrefHelper.getString("Last_Modified_gift"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement mode) {
                        if (mode != null) {
                            try {
                                // Round-trips the Gson element through its JSON text so that
                                // org.json can read it. Only the "Giftlist" field is cached, as a
                                // string. A missing field caches optString's default.
                                JSONObject objGiftList = new JSONObject(mode.toString());
                                String giftList = objGiftList.optString("Giftlist");
                                CacheManager.get(MyApplication.appContext).put("cache_gift", giftList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every success, even when the body is null. It overwrites
                        // "Last_Modified_gift" with UserInfo2's extra info, not with a value taken
                        // from this response.
                        PrefHelper.putString("Last_Modified_gift",UserInfo2.getInstance().getExtraInfo());
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * Fetches the current user's profile and, on the main thread, copies it into RongIM, the
     * database and preferences. requestWealth decides whether wealth may go through
     * saveChannelWealth instead of straight into UserInfo2.
     */
    public void loadSelfInfo(boolean requestWealth) {
        Map<String, String> prams = new HashMap<>();
        prams.put("userid", UserInfo2.getInstance().getUserId());
        prams.put("category", "userinfo");
        RetrofitClient.getApiService()
                .getUserInfo(prams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>() {
                    @Override
                    protected void onSuccess(UserInfoResponse mode) {
                        if (mode != null) {
                            UserInfoResponse.UserinfoBean userInfo = mode.getUserinfo();
                            // A response without a userinfo object changes nothing: no RongIM
                            // update, no database write and no preference write.
                            if(userInfo==null){
                                return;
                            }
                            // RongIM ids are the server user id with the prefix "heihei", so user
                            // "123" becomes "heihei123". The same form is used in loadUserInfo.
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei"+userInfo.getUserid(),
                                    userInfo.getNickname(),
                                    Uri.parse(userInfo.getIcon())));
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + userInfo.getUserid(), userInfo.getNickname(), Uri.parse(userInfo.getIcon())));

                            AppDatabase.getInstance().saveUserInfo(userInfo);

                            // All the preference writes below share this one editor and are saved
                            // together at commit. commit writes synchronously, so they are stored
                            // before the wealth step runs.
                            SharedPreferences.Editor editor = PrefHelper.getPreferences().edit();
                            editor.putString("login_nickname", userInfo.getNickname());
                            editor.putString("login_aevter", userInfo.getIcon());
                            editor.putString("sex", userInfo.getSex());
                            editor.putString("Isauth", userInfo.getIsauth());

                            // Isvip is a comma-separated list of levels. "0" clears the flag and
                            // all three level keys. Otherwise each listed level sets its own key:
                            // "1,3" sets Isvip, vip_blue and vip_gold true and leaves any earlier
                            // vip_violet value untouched. A "0" inside a list clears everything
                            // again, later entries can set keys back, and unknown values are
                            // ignored.
                            if(userInfo.getIsvip().equals("0")){
                                editor.putBoolean("Isvip", false);
                                editor.remove("vip_blue");
                                editor.remove("vip_violet");
                                editor.remove("vip_gold");

                            }else{
                                editor.putBoolean("Isvip", true);
                                String[] categories = userInfo.getIsvip().split(",");
                                for (String category : categories) {
                                    switch (category) {
                                        case "1":
                                            editor.putBoolean("Isvip", true);
                                            editor.putBoolean("vip_blue", true);
                                            break;
                                        case "2":
                                            editor.putBoolean("Isvip", true);
                                            editor.putBoolean("vip_violet", true);
                                            break;
                                        case "3":
                                            editor.putBoolean("Isvip", true);
                                            editor.putBoolean("vip_gold", true);
                                            break;
                                        case "0":
                                            editor.putBoolean("Isvip", false);
                                            editor.remove("vip_blue");
                                            editor.remove("vip_violet");
                                            editor.remove("vip_gold");

                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            editor.putString("vipexpired", userInfo.getVipexpired());
                            editor.putString("Ispay", userInfo.getIspay());
                            editor.putString("Age", userInfo.getAge());
                            editor.putString("Height", userInfo.getHeight());
                            editor.putString("Secretphoto", userInfo.getSecretphoto());
                            editor.putString("Secretvideo", userInfo.getSecretvideo());
                            editor.putString("Vorates", userInfo.getVorates());
                            editor.putString("Vostatus", userInfo.getVostatus());
                            editor.putString("Virates", userInfo.getVirates());
                            editor.putString("Vistatus", userInfo.getVistatus());
                            editor.putString("Txtstatus", userInfo.getTxtstatus());
                            editor.putString("incom", userInfo.getIncom());
                            editor.putString("point", userInfo.getPoint());

                            // The two chat fields fall back together. If either is null,
                            // chatstatus becomes "0" and chatforbid becomes empty, even when the
                            // other field has a value.
                            if (userInfo == null || userInfo.getChatstatus() == null || userInfo.getChatforbid() == null) {
                                editor.putString("chatstatus", "0");
                                editor.putString("chatforbid", "");
                            } else {
                                editor.putString("chatstatus", userInfo.getChatstatus());
                                editor.putString("chatforbid", userInfo.getChatforbid());
                            }

                            editor.putString("anchor", userInfo.getIsanchor());
                            editor.putString("abilityid", userInfo.getAbility());
                            editor.commit();

                            // Wealth goes through saveChannelWealth only when three conditions
                            // hold: requestWealth is set, a "chat_channelid" is stored, and sex is
                            // not "1". Otherwise UserInfo2 gets it at once.
                            String channelid = PrefHelper.getString("chat_channelid");
                            if (requestWealth && !StringUtils.isEmpty(channelid) && !userInfo.getSex().equals("1")) {
                                saveChannelWealth(channelid, userInfo.getWealth());
                            } else {
                                // This path stores wealth in UserInfo2. The channel path stores it
                                // only in the "money" preference.
                                UserInfo2.getInstance().setMoney(userInfo.getWealth());
                            }
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * Submits the channel id. The captured wealth is written to the "money" preference only when
     * the submit succeeds, so a failed submit leaves the old value.
     */
    private void saveChannelWealth(String channelid ,final String wealth){
        Map<String, String> prams = new HashMap<>();
        prams.put("channelid", channelid);
        RetrofitClient.getApiService()
                        .submitChannel(prams)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            protected void onSuccess(String mode) {
                                PrefHelper.putString("money", wealth);
                            }

                            @Override
                            protected void onStart(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            protected void onCache() {

                            }

                            @Override
                            protected void onFailure(String failure) {

                            }

                            @Override
                            protected void onFinally() {

                            }
                        });
    }

    /**
     * Lighter form of loadSelfInfo for any user id. It refreshes RongIM's cached profile and the
     * local database row, but does not set the current RongIM user or touch preferences.
     */
    public void loadUserInfo(String userid) {

        Map<String, String> prams = new HashMap<>();
        prams.put("userid", userid);
        prams.put("category", "userinfo");
        RetrofitClient.getApiService()
                .getUserInfo(prams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>() {
                    @Override
                    protected void onSuccess(UserInfoResponse mode) {
                        if (mode != null) {
                            UserInfoResponse.UserinfoBean userInfo = mode.getUserinfo();
                            if(userInfo==null){
                                return;
                            }
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + userInfo.getUserid(), userInfo.getNickname(), Uri.parse(userInfo.getIcon())));
                            AppDatabase.getInstance().saveUserInfo(userInfo);
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * Joins the ids with '$' and drops the trailing separator: ["a","b"] builds "a$b$" and sends
     * "a$b". userids needs at least one entry, since an empty list makes substring(0, -1) throw.
     */
    public void sendMessage(List<String> userids,String message) {
        Map<String, String> prams = new HashMap<>();
        StringBuffer userid = new StringBuffer();
        for (String id : userids) {
            userid.append(id).append("$");
        }
        prams.put("tolist", userid.substring(0, userid.length() - 1));
        prams.put("message", message);
        // Observes on io because nothing here touches the view.
        RetrofitClient.getApiService()
                .sendMessage(prams)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String mode) {
                        handleResult(mode);
                    }

                    // Has an empty body, so a successful send has no local effect.
                    protected void handleResult(String baseBean) {
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
