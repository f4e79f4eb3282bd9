/*
 * Sends profile edits to the server as multipart requests and, when a request succeeds, copies the
 * new values into preferences, the locally stored user row and RongIM's user info. Each edit
 * method builds form parts only from the inputs it is given, runs the call on the io scheduler and
 * delivers callbacks on the Android main thread. Every subscription is passed to addDisposable
 * from its onStart, and most outcomes are reported to the inherited SettingsView. The same
 * presenter also loads the ability list into a key/value map, uploads secret photo and video
 * values, and runs a signed nickname check.
 */
package com.lorrizo.chat.ui.person.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.view.SettingsView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Uses the inherited view field, which some callbacks check for null and others call directly.
 */
public class ProfileEditPresenter extends BasePresenterImpl<SettingsView> {
    /**
     * Only non-empty text fields go into the form, so an empty argument leaves that field out of
     * the request. The three media inputs go into a separate list of file parts. The success
     * handler then applies the same non-empty checks when it writes values locally.
     */
    public void updateProfile(String nickname, String birthday, String height, String chest, String hobby,
                              String job, String city, String txtsign, String integral, String is_default,
                              String datestatus, String maritalstatus, Uri file, Uri chestfile, String voice,
                              String ability, String longitude, String latitude) {
        //头像采用上传文件的方式表单提交，其他资料采用文本的形式提交
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        // One variable is reused for each field; every put stores the instance just created, so
        // earlier entries are not overwritten.
        RequestBody requestBody;
        //设置昵称
        if (!StringUtils.isEmpty(nickname)){
            // Every text value is wrapped with the multipart/form-data media type under its field
            // name; for example nickname "Ann" is stored under the key "nickname".
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), nickname);
            bodyMap.put("nickname", requestBody);
        }
        //设置出生日期
        if (!StringUtils.isEmpty(birthday)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), birthday);
            bodyMap.put("birthday", requestBody);
        }
        //设置身高
        if (!StringUtils.isEmpty(height)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), height);
            bodyMap.put("height", requestBody);
        }
        //设置胸围
        if (!StringUtils.isEmpty(chest)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), chest);
            bodyMap.put("chest", requestBody);
        }
        //设置爱好
        if (!StringUtils.isEmpty(hobby)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), hobby);
            bodyMap.put("hobby", requestBody);
        }
        //设置工作
        if (!StringUtils.isEmpty(job)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), job);
            bodyMap.put("job", requestBody);
        }
        //设置城市
        if (!StringUtils.isEmpty(city)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), city);
            bodyMap.put("city", requestBody);
        }
        //设置文本签名
        if (!StringUtils.isEmpty(txtsign)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), txtsign);
            bodyMap.put("txtsign", requestBody);
        }
        //设置婚姻状态
        if (!StringUtils.isEmpty(maritalstatus)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), maritalstatus);
            bodyMap.put("maritalstatus", requestBody);
        }
        //设置约会状态
        if (!StringUtils.isEmpty(datestatus)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), datestatus);
            bodyMap.put("datestatus", requestBody);
        }
        //设置个人技能 id
        if (!StringUtils.isEmpty(ability)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), ability);
            bodyMap.put("ability", requestBody);
        }

        //设置用户头像
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (file != null){
            // The Uri's path component is used directly as a local file path.
            File photo = new File(file.getPath());
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
            MultipartBody.Part part = MultipartBody.Part.createFormData("ico", photo.getName(), fileBody);
            parts.add(part);
        }
        if (chestfile != null){
            File photo = new File(chestfile.getPath());
            RequestBody auth = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
            MultipartBody.Part part = MultipartBody.Part.createFormData("auth", photo.getName(), auth);
            parts.add(part);
        }
        // Unlike the two image inputs, voice arrives as a plain path string rather than a Uri, so
        // it is checked with TextUtils.
        if (!TextUtils.isEmpty(voice)){
            File photo = new File(voice);
            RequestBody voiceBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
            MultipartBody.Part part = MultipartBody.Part.createFormData("voice", photo.getName(), voiceBody);
            parts.add(part);
        }

        RetrofitClient.getApiService().updateProfile(bodyMap, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onStart(Disposable d) {
                        // The subscription is registered before the loading indicator is shown, so
                        // the presenter tracks it from its first callback.
                        addDisposable(d);
                        if (view != null) view.showLoading();
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        // The response body is cast to String; the handler below may treat this
                        // string as the new avatar address.
                        handleSuccess((String) obj);
                    }

                    protected void handleSuccess(String str) {
                        //保存到本地
                        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
                        if (!StringUtils.isEmpty(nickname)) {
                            PrefHelper.putString("login_nickname", nickname);
                            String id = PrefHelper.getString("login_id");
                            // When no login id is stored yet, one is built from a fixed prefix
                            // plus the stored userid and saved; for example userid "42" gives
                            // "heihei42". Later calls then reuse it.
                            if (id == null) {
                                id = "heihei" + PrefHelper.getString("userid");
                                PrefHelper.putString("login_id", id);
                            }
                            // The stored avatar is reused as the portrait, so changing the name
                            // keeps the current image; with no stored avatar the portrait is null.
                            String avatar = PrefHelper.getString("login_aevter");
                            Uri portrait = avatar != null ? Uri.parse(avatar) : null;
                            // Both RongIM's cached entry for this id and its current-user info are
                            // replaced with the new name.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, nickname, portrait));
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, nickname, portrait));
                            if (user != null) user.setNickname(nickname);
                        }
                        // A non-empty response that does not contain "voice" is taken as the new
                        // avatar address. This block runs after the nickname block, so the
                        // login_nickname it reads is the value just written.
                        if (!StringUtils.isEmpty(str) && !str.contains("voice")) {
                            PrefHelper.putString("login_aevter", str);
                            String id = PrefHelper.getString("login_id");
                            if (id == null) {
                                id = "heihei" + PrefHelper.getString("userid");
                                PrefHelper.putString("login_id", id);
                            }
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, PrefHelper.getString("login_nickname"), Uri.parse(str)));
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, PrefHelper.getString("login_nickname"), Uri.parse(str)));
                            if (user != null) user.setIcon(str);
                        }
                        // Height is the only one of these fields that is also written to
                        // preferences, under the key "Height".
                        if (!StringUtils.isEmpty(height)) {
                            PrefHelper.putString("Height", height);
                            if (user != null) user.setHeight(height);
                        }
                        // The remaining fields change only the local row, and only when that row
                        // exists.
                        if (user != null && !StringUtils.isEmpty(birthday)) {
                            user.setBirthday(birthday);
                        }
                        if (user != null && !StringUtils.isEmpty(chest)) {
                            user.setChest(chest);
                        }
                        if (user != null && !StringUtils.isEmpty(hobby)) {
                            user.setHobby(hobby);
                        }
                        if (user != null && !StringUtils.isEmpty(job)) {
                            user.setJob(job);
                        }
                        if (user != null && !StringUtils.isEmpty(city)) {
                            user.setCity(city);
                        }
                        if (user != null && !StringUtils.isEmpty(txtsign)) {
                            user.setTxtsign(txtsign);
                        }
                        if (user != null && !StringUtils.isEmpty(maritalstatus)) {
                            user.setIsmarital(maritalstatus);
                        }
                        if (user != null && !StringUtils.isEmpty(datestatus)) {
                            user.setIsdate(datestatus);
                        }
                        if (user != null && !StringUtils.isEmpty(ability)) {
                            user.setAbility(ability);
                            // The ability id is also kept in preferences under "abilityid", but
                            // only when the local row exists.
                            PrefHelper.putString("abilityid", ability);
                        }
                        // All setters only change the in-memory object; this single save writes
                        // them to the database.
                        if (user != null) AppDatabase.getInstance().saveUser(user);
                        if (view != null) view.hideLoading();
                    }

                    @Override
                    protected void onFinally() {
                        // Calls onComplete on the view from the BaseObserver's onFinally hook.
                        if (view != null) view.onComplete();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        // The server's failure message goes to the view unchanged.
                        if (view != null) view.showError(msg);
                    }
                });

    }

    /**
     * Nickname and sex are always sent because their bodies are built without a check, so both
     * must be non-null; the avatar part is added only when a file is given.
     */
    public void updateBasicInfo(Uri file, String sex, String nickname) {
        // Stays null when no file is chosen and is passed to the API call as it is.
        MultipartBody.Part part = null;
        //设置用户头像
        if (file != null) {
            File photo = new File(file.getPath());
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
            part = MultipartBody.Part.createFormData("ico", photo.getName(), fileBody);
        }
        //设置用户昵称和性别
        RequestBody phoneBody = RequestBody.create(MediaType.parse("multipart/form-data"), nickname);
        RequestBody sexBody = RequestBody.create(MediaType.parse("multipart/form-data"), sex);
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("nickname", phoneBody);
        bodyMap.put("sex", sexBody);
        RetrofitClient.getApiService().updateBasicInfo(bodyMap, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    @Override
                    protected void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    protected void handleSuccess(String str) {
                        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
                        // Local values change only when the server returns a non-empty string and
                        // the user row exists; otherwise this handler only hides the loading
                        // indicator.
                        if (!StringUtils.isEmpty(str)) {
                            PrefHelper.putString("login_aevter", str);
                            if (user != null) {
                                // Unlike updateProfile, the login id is read as stored and is not
                                // generated when missing.
                                String id = PrefHelper.getString("login_id");
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, nickname, Uri.parse(str)));
                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(id, nickname, Uri.parse(str)));
                                user.setNickname(nickname);
                                // The returned string is saved as both the avatar preference and
                                // the row's icon.
                                user.setIcon(str);
                                user.setSex(sex);
                                AppDatabase.getInstance().saveUser(user);
                                PrefHelper.putString("login_nickname", nickname);
                                PrefHelper.putString("sex", sex);
                            }
                        }
                        if (view != null) view.hideLoading();

                    }

                    @Override
                    protected void onFinally() {
                        // Calls the inherited clearDisposables before telling the view the request
                        // is complete.
                        clearDisposables();
                        if (view != null) view.onComplete();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        if (view != null) view.showLoading();
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtil.error(msg);
                        // The failure message is logged as well as shown.
                        if (view != null) view.showError(msg);
                    }
                });
    }


    /**
     * Fetches the ability list without showing a loading indicator and hands the view a flat map
     * of its top-level entries.
     */
    public void loadAbilities() {
        RetrofitClient.getApiService().getAbilities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(JsonElement element) {
                        // The raw JSON is cached under "cache_ability" before parsing, so the
                        // cache is written even if parsing fails.
                        CacheManager.getInstance(MyApplication.getAppContext())
                                .put("cache_ability", element.toString());
                        // Each top-level key maps to its value as text; for example
                        // {"1":"Cooking","2":5} gives "1"→"Cooking" and "2"→"5".
                        Map<String, String> map = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(element.toString());
                            Iterator<String> it = jsonObject.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                String value = jsonObject.getString(key);
                                map.put(key, value);
                            }
                        } catch (Exception e) {
                            // After a parse error, showSettings still runs with whatever entries
                            // were added before the error, which may be none.
                            view.showError("解析数据出错");
                        }
                        view.showSettings(map);
                    }

                    @Override
                    protected void onFinally() {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }
                });
    }


    /**
     * Sends the two values as text fields named sephoto and sevideo; if both are empty, the
     * request goes out with an empty map.
     */
    public void uploadSecretMedia(String sePhoto, String seVideo) {
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        RequestBody requestBody;
        if (!StringUtils.isEmpty(sePhoto)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), sePhoto);
            bodyMap.put("sephoto", requestBody);
        }
        if (!StringUtils.isEmpty(seVideo)){
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), seVideo);
            bodyMap.put("sevideo", requestBody);
        }
        RetrofitClient.getApiService().uploadSecretMedia(bodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    protected void handleSuccess(String str) {
                        //保存到本地
                        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
                        if (!StringUtils.isEmpty(sePhoto)) {
                            PrefHelper.putString("Secretphoto", sePhoto);
                            if (user != null) user.setSecretphoto(sePhoto);
                            // The flag key is the constant followed by the current user id, so
                            // each account keeps its own flag; for example id "42" gives
                            // IS_SET_SE_PHOTO + "42".
                            PrefHelper.putBoolean(PrefHelper.IS_SET_SE_PHOTO + PrefHelper.getString(PrefHelper.USER_ID), true);
                        }
                        if (!StringUtils.isEmpty(seVideo)) {
                            PrefHelper.putString("Secretvideo", seVideo);
                            if (user != null) user.setSecretvideo(seVideo);
                            PrefHelper.putBoolean(PrefHelper.IS_SET_SE_VIDEO + PrefHelper.getString(PrefHelper.USER_ID), true);
                        }
                        // Saves the row once, after both media values have been applied.
                        if (user != null) AppDatabase.getInstance().saveUser(user);
                        // The success text is shown through the view's showError method.
                        view.showError("设置成功");
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError(msg);
                    }
                });
    }


    //检查昵称是否可用
    public void checkNicknameAvailable(final String nickname) {
        // openid defaults to an empty string, and phone is used only when openid is empty.
        String openid = PrefHelper.getString("login_openid", "");
        String phone = PrefHelper.getString("login_phone");
        String sig;
        if (!StringUtils.isEmpty(openid)) {
            // The signed text joins the device udid, the literal separator and the account
            // identifier, then SignUtil.sign turns it into the sig parameter.
            sig = AppUtils.getUdid(MyApplication.context) + "*SIG_SALT*" + openid;
            sig = SignUtil.sign(sig);
        } else {
            sig = AppUtils.getUdid(MyApplication.context) + "*SIG_SALT*" + phone;
            sig = SignUtil.sign(sig);
        }
        // Only two parameters are sent: the nickname being checked and its signature.
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("sig", sig);
        RetrofitClient.getApiService().checkNickname(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    protected void handleSuccess(String str) {
                        // A successful response is read as meaning the nickname already exists, so
                        // the user is asked to pick another.
                        view.showInfo("存在同名昵称，请更换试试");
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Any failure, including network errors, calls showWarning with the
                        // nickname that was checked.
                        view.showWarning(nickname);
                    }
                });
    }

}
