/*
 * Sends profile edits and user-info requests through the Retrofit API service, with the network
 * call on the IO scheduler and callbacks on the Android main thread, then mirrors each success
 * into SharedPreferences via PrefHelper, the local AppDatabase user row and the ProfileEditView.
 * Each subscription's Disposable is handed to addDisposable from BasePresenterImpl in onStart.
 * loadUserInfo also pushes the user to RongIM and may chain joinChatChannel, which then shows the
 * view itself. The update methods' success handlers call setters on the row returned by
 * getUserById without a null check, so they assume the current user's row is already in
 * AppDatabase.
 */
package com.lorrizo.chat.ui.person.presenter;

import android.content.SharedPreferences;
import android.net.Uri;

import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.view.ProfileEditView;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 个人资料编辑 Presenter
 */
public class ProfilePresenter2 extends BasePresenterImpl<ProfileEditView> {
    public ProfilePresenter2() {
    }

    /**
     * 资料编辑-修改文本状态
     */
   public void updateTxtStatus(final String txtStatus) {
        // A null or empty txtStatus adds no part, so the request is still sent with an empty map,
        // and on success the same value is still stored and shown.
        HashMap<String, RequestBody> infomap = new HashMap<>();
        if (!StringUtils.isEmpty(txtStatus)) {
            // The server field is lowercase "txtstatus", while the local preference key is
            // "Txtstatus", the same key loadUserInfo writes.
            infomap.put("txtstatus", RequestBody.create(MediaType.parse("multipart/form-data"), txtStatus));

        }
        RetrofitClient.getApiService()
                .updateProfile(infomap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Local state changes only after the server accepts the edit, so a failed
                        // request leaves the stored status untouched.
                        PrefHelper.putString("Txtstatus", txtStatus);
                        view.showTxtStatus(txtStatus);
                    }

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                            // Registering the Disposable here lets BasePresenterImpl manage this
                            // request together with the presenter's other subscriptions.
                            addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // On failure only a message is shown, and no preference or view state is
                        // changed.
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * 拉取用户信息
     */
    public void loadUserInfo(String userId) {
        Map<String, String> map = new HashMap<>();
        // The query is a plain string map of userid plus the fixed category "userinfo", unlike the
        // multipart maps used by the update methods.
        map.put("userid", userId);
        map.put("category", "userinfo");
        RetrofitClient.getApiService()
                .getUserInfo(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>() {

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                            addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(UserInfoResponse response) {
                        // A null response or a null userinfo ends here silently: the view gets
                        // neither user info nor a message.
                        if (response != null) {
                            UserInfoResponse.UserinfoBean userinfo = response.getUserinfo();
                            if (userinfo == null) {
                                return;
                            }
                            // The chat user id is the server id with the prefix "heihei", for
                            // example userid 42 becomes "heihei42", and refreshUserInfoCache below
                            // uses the same id.
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo("heihei" + userinfo.getUserid(), userinfo.getNickname(),
                                    Uri.parse(userinfo.getIcon())));
                            String nickname = userinfo.getNickname();
                            String icon = userinfo.getIcon();
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + userinfo.getUserid(), nickname, Uri.parse(icon)));
                            // The database row is saved before the preferences. The update methods
                            // later read it back through getUserById.
                            AppDatabase.getInstance().saveUserInfo(userinfo);
                            //保存到  SharedPreferences
                            SharedPreferences.Editor editor = PrefHelper.getPreferences().edit();
                            // The editor batches these writes until commit below, while "money"
                            // goes through PrefHelper.putString and is stored separately from this
                            // batch.
                            editor.putString("login_nickname", userinfo.getNickname());
                            editor.putString("login_aevter", userinfo.getIcon());
                            editor.putString("sex", userinfo.getSex());
                            editor.putString("Isauth", userinfo.getIsauth());
                            // Isvip is "0" for no VIP, which clears every colour flag; otherwise
                            // it is a comma-separated list of levels. For "1,3" the loop sets
                            // Isvip, vip_blue and vip_gold to true.
                            if (userinfo.getIsvip().equals("0")) {
                                editor.putBoolean("Isvip", false);
                                editor.remove("vip_blue");
                                editor.remove("vip_violet");
                                editor.remove("vip_gold");
                            } else {
                                editor.putBoolean("Isvip", true);
                                // Entries are handled in order and unknown values match no case.
                                // "1,0" ends with Isvip false and all colour flags removed, while
                                // "0,1" clears first and then sets vip_blue.
                                String[] arr = userinfo.getIsvip().split(",");
                                for (String value : arr) {
                                    switch (value) {
                                        case "1":
                                            editor.putBoolean("Isvip", true);
                                            //显示蓝色vip相关
                                            editor.putBoolean("vip_blue", true);
                                            break;
                                        case "2":
                                            editor.putBoolean("Isvip", true);
                                            //显示紫色vip相关
                                            editor.putBoolean("vip_violet", true);
                                            break;
                                        case "3":
                                            editor.putBoolean("Isvip", true);
                                            //显示金色vip相关
                                            editor.putBoolean("vip_gold", true);
                                            break;
                                        case "0":
                                            editor.putBoolean("Isvip", false);
                                            editor.remove("vip_blue");
                                            editor.remove("vip_violet");
                                            editor.remove("vip_gold");
                                            break;
                                    }
                                }
                            }
                            editor.putString("vipexpired", userinfo.getVipexpired());
                            editor.putString("Ispay", userinfo.getIspay());
                            editor.putString("Age", userinfo.getAge());
                            editor.putString("Height", userinfo.getHeight());
                            editor.putString("Secretphoto", userinfo.getSecretphoto());
                            editor.putString("Secretvideo", userinfo.getSecretvideo());
                            editor.putString("Vorates", userinfo.getVorates());
                            editor.putString("Vostatus", userinfo.getVostatus());
                            editor.putString("Virates", userinfo.getVirates());
                            editor.putString("Vistatus", userinfo.getVistatus());
                            editor.putString("Txtstatus", userinfo.getTxtstatus());
                            PrefHelper.putString("money", userinfo.getWealth());
                            editor.putString("incom", userinfo.getIncom());
                            editor.putString("point", userinfo.getPoint());
                            //聊天状态
                            if (userinfo != null && userinfo.getChatstatus() != null && userinfo.getChatforbid() != null) {
                                editor.putString("chatstatus", userinfo.getChatstatus());
                                editor.putString("chatforbid", userinfo.getChatforbid());
                            } else {
                                editor.putString("chatstatus", "0");
                                editor.putString("chatforbid", "");
                            }
                            editor.putString("anchor", userinfo.getIsanchor());
                            editor.putString("abilityid", userinfo.getAbility());//主播能力
                            // commit writes synchronously and this callback runs on the main
                            // thread. The preferences are therefore stored before the channel
                            // check and the view update below.
                            editor.commit();

                            String channelId = PrefHelper.getString("chat_channelid");
                            // A stored channel id combined with sex other than "1" defers the view
                            // update to joinChatChannel. Either branch ends by setting money and
                            // calling showUserInfo.
                            if (!StringUtils.isEmpty(channelId) && !userinfo.getSex().equals("1")) {
                                //如果之前加入了房间，则重新加入下房间
                                joinChatChannel(channelId, response);
                            } else {
                                UserInfo2.getInstance().setMoney(userinfo.getWealth());
                                view.showUserInfo(response);//加载好用户信息，更新界面
                            }

                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });


    }

    //重新加入房间，之后更新用户信息界面
    private void joinChatChannel(final String channelId, final UserInfoResponse response) {
        // Success and failure finish the same way, so the view always gets the user info once the
        // join request completes. A join failure is only logged and never shown to the user.
        Map<String, String> map = new HashMap<>();
        map.put("channelid", channelId);

        RetrofitClient.getApiService().joinChannel(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                            addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(String result) {
                        // getUserinfo() is not null here because loadUserInfo returns early before
                        // calling this method when it is null.
                        UserInfo2.getInstance().setMoney(response.getUserinfo().getWealth());
                        view.showUserInfo(response);//加载好用户信息，更新界面
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtil.error(errorMsg);
                        UserInfo2.getInstance().setMoney(response.getUserinfo().getWealth());
                        view.showUserInfo(response);//加载好用户信息，更新界面
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    /**
     * 资料编辑-保存语音视频信息到服务器
     */
    public void updateVoiceVideoInfo(final String voStatus, final String voRates, final String viStatus, final String viRates) {
        // Only non-empty arguments become parts, so a blank argument means "leave unchanged". The
        // success handler repeats the same emptiness checks, which keeps the server, the
        // preferences and the database row in step.
        HashMap<String, RequestBody> map = new HashMap<>();
        if (!StringUtils.isEmpty(voStatus)) {
            map.put("vostatus", RequestBody.create(MediaType.parse("multipart/form-data"), voStatus));

        }
        if (!StringUtils.isEmpty(voRates)) {
            map.put("vorates", RequestBody.create(MediaType.parse("multipart/form-data"), voRates));

        }
        if (!StringUtils.isEmpty(viStatus)) {
            map.put("vistatus", RequestBody.create(MediaType.parse("multipart/form-data"), viStatus));
        }
        if (!StringUtils.isEmpty(viRates)) {
            map.put("virates", RequestBody.create(MediaType.parse("multipart/form-data"), viRates));
        }
        RetrofitClient.getApiService()
                .updateProfile(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(String baseResponse) {
                        // The row is looked up by UserInfo2's current user id. The preference keys
                        // match the capitalised ones loadUserInfo writes.
                        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
                        if (!StringUtils.isEmpty(voStatus)) {
                            PrefHelper.putString("Vostatus", voStatus);
                            user.setVostatus(voStatus);
                        }
                        if (!StringUtils.isEmpty(voRates)) {
                            PrefHelper.putString("Vorates", voRates);
                            user.setVorates(voRates);
                        }
                        if (!StringUtils.isEmpty(viStatus)) {
                            PrefHelper.putString("Vistatus", viStatus);
                            user.setVistatus(viStatus);
                        }
                        if (!StringUtils.isEmpty(viRates)) {
                            PrefHelper.putString("Virates", viRates);
                            user.setVirates(viRates);
                        }
                        // All changed fields are written in one updateUser call after the setters.
                        AppDatabase.getInstance().updateUser(user);
                        // The view receives all four arguments exactly as passed, including empty
                        // ones that were not sent.
                        view.showVoiceVideoUpdated(voStatus, voRates, viStatus, viRates);
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });


    }

    /**
     * 编辑资料-保存私密图片和视频相关信息
     */
    public void updateSecretMedia(String secretPhoto, String secretVideo) {
        // secretPhoto and secretVideo are captured by the anonymous observer, so they must stay
        // effectively final even though they are not declared final. Their server fields are
        // "sephoto" and "sevideo".
        HashMap<String, RequestBody> map = new HashMap<>();
        if (!StringUtils.isEmpty(secretPhoto)) {
            map.put("sephoto", RequestBody.create(MediaType.parse("multipart/form-data"), secretPhoto));
        }
        if (!StringUtils.isEmpty(secretVideo)) {
            map.put("sevideo", RequestBody.create(MediaType.parse("multipart/form-data"), secretVideo));
        }

        RetrofitClient.getApiService()
                .updateProfile(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(io.reactivex.disposables.Disposable disposable) {
                        {
                            addDisposable(disposable);
                        }
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onSuccess(String o) {
                        User user = AppDatabase.getInstance().getUserById(UserInfo2.getInstance().getUserId());
                        if (!StringUtils.isEmpty(secretPhoto)) {
                            PrefHelper.putString("Secretphoto", secretPhoto);
                            user.setSecretphoto(secretPhoto);
                        }
                        if (!StringUtils.isEmpty(secretVideo)) {
                            PrefHelper.putString("Secretvideo", secretVideo);
                            user.setSecretvideo(secretVideo);
                        }
                        // The row is updated only after the matching preferences are written,
                        // mirroring updateVoiceVideoInfo.
                        AppDatabase.getInstance().updateUser(user);
                        // A fixed success text is shown instead of the response body o.
                        view.showMessage("设置成功");
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        view.showMessage(errorMsg);
                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
