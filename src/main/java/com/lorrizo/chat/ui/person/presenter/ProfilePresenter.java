/*
 * Drives the person detail screen. Each public method builds a string-keyed parameter map, calls
 * one API endpoint on an IO thread and delivers the result to the PersonDetailView on the main
 * thread. Every subscription hands its Disposable to addDisposable in onStart, so the base
 * presenter can track it. Three paid actions (unlocking a dynamic, unlocking a photo and sending a
 * gift) lower the money held in UserInfo2 locally after the server accepts them, rather than
 * reloading the balance. The ability and chat-hi loaders store the raw JSON before turning its
 * top-level values into a map or a list for the view.
 */
package com.lorrizo.chat.ui.person.presenter;

import com.google.gson.JsonElement;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.DynamicBeanResponse.DynamicBean;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.data.response.PhotoResponse.PhotolistBean;
import com.lorrizo.chat.data.response.SendSuccessResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.view.PersonDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ProfilePresenter extends BasePresenterImpl<PersonDetailView> {

    /**
     * 屏蔽用户
     */
    public void blockUser(String touserId) {
        Map<String, String> map = new HashMap<>();
        // The blocked user's id is sent under "touserid", as given, with no check for null or
        // empty.
        map.put("touserid", touserId);

        RetrofitClient.getApiService().blockUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // A successful block tells the view to show its empty state; the response
                        // text is not used.
                        view.showEmpty();
                    }

                    @Override
                    protected void onFailure(String s) {
                        // Failure goes to showNotice here, while the follow and load calls use
                        // showError.
                        view.showNotice(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 取消加关注
     */
    public void cancelFollow(String touserId) {
        Map<String, String> map = new HashMap<>();
        // Follow and unfollow both send the target under "followedid", not under "touserid" like
        // the other calls.
        map.put("followedid", touserId);

        RetrofitClient.getApiService().cancelFollow(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        view.cancelfollowSuccess();
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * 加关注
     */
    public void follow(String touserId) {
        Map<String, String> map = new HashMap<>();
        map.put("followedid", touserId);

        RetrofitClient.getApiService().follow(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // Success carries no data to the view; the response string is ignored.
                        view.followSuccess();
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });

    }

    /**
     * 加载个人动态
     */
    public void loadDynamics(String touserId) {

        Map<String, String> map = new HashMap<>();
        // Asks only for the first page: offset 0 with at most 20 entries. This method takes no
        // paging argument.
        map.put("offset", "" + 0);
        map.put("limit", "" + 20);
        //被查看userId的动态
        map.put("touserid", touserId);
        // A fixed sort value sent under "search".
        map.put("search", "new");

        RetrofitClient.getApiService().getDynamics(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(DynamicBeanResponse dynamicBeanResponse) {
                        view.showDynamicList(dynamicBeanResponse);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 加载这个用户的相册
     */
    public void loadPhotos(String touserId) {

        Map<String, String> map = new HashMap<>();
        // The viewed user's id goes under "userid" here, with category "all".
        map.put("userid", touserId);
        map.put("category", "all");
        RetrofitClient.getApiService().getPhotos(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhotoResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(PhotoResponse photoResponse) {
                        view.showPhotos(photoResponse);
                    }

                    @Override
                    protected void onFailure(String s) {
                        // On failure the view only gets onFinish, with no error message.
                        view.onFinish();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 加载pic类别的相片
     */
    public void loadPicPhotos(String touserId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", touserId);
        // Same parameters as loadPhotos but with category "pic", and a different endpoint whose
        // response is read as a plain string.
        map.put("category", "pic");
        RetrofitClient.getApiService().getPicPhotos(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        // The raw response string is shown as a tip. Failures below are silent.
                        view.showTip(s);
                    }

                    @Override
                    protected void onFailure(String s) {
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 加载对方基本信息
     */
    public void loadUserInfo(String touserId) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", touserId);
        // Sends the same userid/category pair as loadPhotos.
        map.put("category", "all");

        RetrofitClient.getApiService().getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(UserInfoResponse userInfoResponse) {
                        // The whole response object goes to the view unchanged.
                        view.loadUserinfoSuccess(userInfoResponse);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 解锁动态
     */
    public void unlockDynamic(final DynamicBean dynamicBean, String sceneid, final int position) {
        Map<String, String> map = new HashMap<>();
        //动态主人id
        map.put("touserid", dynamicBean.getUserinfo().getUserid());
        //花费记录存储在动态bean里面
        map.put("cost", dynamicBean.getRates());
        // The scene id is passed through from the caller unchanged.
        map.put("sceneid", sceneid);

        RetrofitClient.getApiService().unlock(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        //1.用户聊币减去消费
                        float oMoney = Float.parseFloat(UserInfo2.getInstance().getMoney());
                        // Both strings are parsed as floats, so a null or non-numeric balance or
                        // rate throws NumberFormatException inside onSuccess, after the server has
                        // already accepted the unlock.
                        float xiaofeiMoney = Float.parseFloat(dynamicBean.getRates());
                        float newMoney = oMoney - xiaofeiMoney;
                        // Worked example: balance "100" and rates "20" give 80.0, stored as the
                        // string "80.0", since float concatenation adds a decimal part.
                        UserInfo2.getInstance().setMoney(newMoney + "");
                        //2.更改显示
                        view.showDynamic(dynamicBean, position);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 举报用户
     */
    public void reportUser(String touserid, String classid) {
        // Both ids are sent as given; this method does no check on them.
        Map<String, String> map = new HashMap<>();
        //被举报人id
        map.put("touserid", touserid);
        //举报类型
        map.put("classid", classid);

        RetrofitClient.getApiService().report(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        view.reportSuccess();
                    }

                    @Override
                    protected void onFailure(String s) {
                        // Report failures go to a separate reportError callback rather than
                        // showError.
                        view.reportError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 加载个人信息的采集能力信息
     */
    public void loadAbility() {

        // Same request, caching and parsing as AbilityPresenter.loadAbility; only the view
        // callback differs, showMap here.
        RetrofitClient.getApiService().getAbility()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        CacheManager.get(MyApplication.getAppContext()).put("cache_ability", jsonElement.toString());

                        Map<String, String> hashMap = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonObject.getString(key);
                                hashMap.put(key, value);
                            }
                        } catch (Exception e) {
                            // The partly filled map still reaches showMap after this message.
                            view.showError("解析数据出错");
                        }

                        view.showMap(hashMap);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * 请求个人聊hi信息
     */
    public void loadChatHi() {

        RetrofitClient.getApiService().getChatHi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonElement>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        // Unlike the ability data, this raw JSON is stored in preferences under
                        // "key_chat_chat_hi", and this happens before parsing, so it is kept even
                        // if parsing fails.
                        PrefHelper.putString("key_chat_chat_hi", jsonElement.toString());

                        List<String> tags = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Only the values become tags; keys are dropped, and the order
                                // follows the JSONObject's key iteration.
                                tags.add(jsonObject.getString(key));
                            }
                        } catch (Exception e) {
                            view.showError("解析数据出错");
                        }

                        // After a parse error the tags read so far, possibly none, are still
                        // shown.
                        view.showTags(tags);
                    }

                    // Failures are ignored: no message and no tags reach the view.
                    @Override
                    protected void onFailure(String s) {
                    }

                    @Override
                    protected void onCache() {
                    }

                    @Override
                    protected void onFinally() {
                    }
                });
    }

    /**
     * 解锁私密照片
     */
    public void unlockPhoto(String touserId, final PhotolistBean photolistBean, String sceneid) {
        Map<String, String> map = new HashMap<>();
        //照片主人id
        map.put("touserid", touserId);
        // The photo's price is sent as the cost, and the same price is subtracted locally on
        // success.
        map.put("cost", photolistBean.getPrice());
        map.put("sceneid", sceneid);

        RetrofitClient.getApiService().unlock(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        //1.用户聊币减去消费
                        float oMoney = Float.parseFloat(UserInfo2.getInstance().getMoney());
                        // As in unlockDynamic, a null or non-numeric balance or price throws here.
                        float xiaofeiMoney = Float.parseFloat(photolistBean.getPrice());
                        float newMoney = oMoney - xiaofeiMoney;
                        // Worked example: balance "50" and price "12.5" give 37.5, stored as
                        // "37.5".
                        UserInfo2.getInstance().setMoney(newMoney + "");
                        //2.更改显示
                        view.addPhoto(photolistBean);
                    }

                    @Override
                    protected void onFailure(String s) {
                        view.showError(s);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * 送出礼物
     */
    public void sendGift(String touserId, final GiftBean gift, final String number) {
        Map<String, String> map = new HashMap<>();
        //礼物接收人id
        map.put("touserid", touserId);
        //礼物id
        map.put("giftid", gift.getGiftid());
        // For gifts the scene id is the fixed string "1", while the unlock calls take it from the
        // caller.
        map.put("sceneid", "1");
        // The count is sent as given and later parsed with Integer.parseInt, so it must be an
        // integer string, or onSuccess throws.
        map.put("number", number);

        RetrofitClient.getApiService().sendGift(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SendSuccessResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(SendSuccessResponse entity) {
                        //送礼成功之后要 减去本方的聊币，显示数据
                        float yiban = Float.parseFloat(UserInfo2.getInstance().getMoney());
                        // Cost is unit price times count. Price "5" and number "3" give 15.0, so a
                        // balance of 100 becomes "85.0".
                        float xiaofei = 1.0f * Float.parseFloat(gift.getPrice()) * Integer.parseInt(number);
                        float now = yiban - xiaofei;
                        UserInfo2.getInstance().setMoney("" + now);

                        view.showGift(gift, number);
                    }

                    @Override
                    protected void onFailure(String s) {
                        // On failure the message is passed together with the gift and the count to
                        // the view.
                        view.sendGiftError("" + s, gift, "" + number);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }

    /**
     * Sends a channel id to the server. Only on success does it store the caller's money argument
     * under "money" in preferences. The response text is not used, and failures are ignored.
     */
    public void loadChannelMoney(String channelId, final String money) {
        Map<String, String> map = new HashMap<>();
        //渠道id
        map.put("channelid", channelId);
        RetrofitClient.getApiService().getChannelMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        PrefHelper.putString("money", money);
                    }

                    @Override
                    protected void onFailure(String s) {
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
