/*
 * Issues the network calls behind the post feed screen: listing posts, follow and unfollow,
 * reporting, tags, publishing with images, per-post actions, paid viewing, likes, blocking and
 * gifts. Each method builds a map of request fields, calls the matching RetrofitClient API method
 * on the io scheduler, and routes the outcome to the attached DynamicView through a BaseObserver.
 * Every observer registers its Disposable with the base presenter through addDisposable in
 * onStart. Results come back on the Android main thread, except in sendDynamicAction, which
 * observes on io and never touches the view. Two success paths also lower the cached balance in
 * UserInfo2.
 */
package com.lorrizo.chat.ui.dynamic.presenter;

import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.SendSuccessResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.view.DynamicView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends BasePresenterImpl typed to DynamicView, which supplies the view field and the
 * addDisposable method used by every callback below.
 */
public class DynamicPostPresenter extends BasePresenterImpl<DynamicView> {
    /**
     * Page size sent as the limit field by both loadDynamics and refreshDynamics; kept as a String
     * because the request maps hold only strings.
     */
    private String pageLimit = "20";

    //加载更多动态
    public void loadDynamics(String touser,String tags,int page){
        // offset carries the page argument unchanged, e.g. page 3 is sent as "3"; touserid and
        // search pass through as given, so the caller decides whose posts and which filter.
        Map<String,String> map = new HashMap<>();
        map.put("offset", page +"");
        map.put("limit",pageLimit);
        map.put("touserid",touser);
        map.put("search",tags);
        RetrofitClient.getApiService().getDynamicList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onSuccess(DynamicBeanResponse result) {
                        // The whole response goes to showDynamicList; server failures fall into
                        // the empty onFailure, so the view is not told when a load fails.
                        view.showDynamicList(result);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //刷新动态
    public void refreshDynamics(String touser,String tags){
        Map<String,String> map = new HashMap<>();
        // Refresh always restarts at offset 0 with the same limit, unlike loadDynamics, which
        // takes the offset from its page argument.
        map.put("offset","0");
        map.put("limit", pageLimit);
        map.put("touserid", touser);
        map.put("search", tags);

        RetrofitClient.getApiService().getDynamicList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicBeanResponse>() {
                    @Override
                    protected void onSuccess(DynamicBeanResponse result) {
                        // Refresh results go to appendDynamicList while loadDynamics uses
                        // showDynamicList; keep both view methods in step with these callers when
                        // changing either.
                        view.appendDynamicList(result);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinally() {

                    }

                    // The only request in this presenter that overrides onNetworkFailure, hiding
                    // the loading indicator; server-side failures show their message through
                    // showError instead.
                    @Override
                    public void onNetworkFailure() {
                        view.hideLoading();
                    }
                });
    }

    //加入关注
    public void followUser(String userid){
        Map<String,String> map = new HashMap<>();
        // The target user's id goes out as followedid, the same key unfollowUser sends.
        map.put("followedid",userid);
        RetrofitClient.getApiService().addFollow(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The callback passes back the userid the caller supplied rather than
                        // anything from the String result, which is ignored.
                        view.showDeleteResult(userid);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //取消关注
    public void unfollowUser(String userid){
        Map<String,String> map = new HashMap<>();
        map.put("followedid",userid);
        // Same request shape as followUser but against cancelFollow; success reports through
        // showFollowResult with the caller's userid.
        RetrofitClient.getApiService().cancelFollow(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.showFollowResult(userid);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //举报
    public void reportDynamic(String id,String type){
        Map<String,String> map = new HashMap<>();
        // The id argument is sent as touserid and type as classid, so the server receives a target
        // user id and a report category.
        map.put("touserid",id);
        map.put("classid",type);
        RetrofitClient.getApiService().reportUser(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Success and failure map to the dedicated reportSuccess and reportError
                        // view calls rather than the shared showError.
                        view.reportSuccess();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.reportError(message);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //加载标签
    public void loadCategory(String id,String type){
        Map<String,String> map = new HashMap<>();
        map.put("userid",id);
        map.put("category",type);
        // The raw String body goes straight to showTips without parsing; failures are ignored, so
        // the view keeps whatever tips it had.
        RetrofitClient.getApiService().getCategoryTips(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.showTips(result);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }



    //发布动态
    public void publishDynamic(String title, String location, String price, List<LocalMedia> pathList){
        // 构建参数
        HashMap<String, RequestBody> map = new HashMap<>();
        // Each text field is wrapped as a multipart/form-data RequestBody so it travels in the
        // same multipart request as the images.
        map.put("title", RequestBody.create(MediaType.parse("multipart/form-data"),title));
        map.put("location",RequestBody.create(MediaType.parse("multipart/form-data"),location));
        // lnglat comes from the stored location preference, falling back to "0$0" when none has
        // been saved.
        map.put("lnglat",RequestBody.create(MediaType.parse("multipart/form-data"), PrefHelper.getString("location","0$0")));
        map.put("rates",RequestBody.create(MediaType.parse("multipart/form-data"),price));
        //构建文件列表，跳过不存在的文件
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (LocalMedia media : pathList) {
            // Uses the compressed copy of each selected item, so every LocalMedia must carry a
            // compress path; new File throws NullPointerException on a null path.
            File file =new File(media.getCompressPath());
            // Missing files are skipped silently; if none exist, the post is still sent with its
            // text fields and an empty part list.
            if(file.exists()){
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                // Every image uses the same field name upfile[], so the server receives them as
                // one array in list order, each named after its file.
                parts.add(MultipartBody.Part.createFormData("upfile[]",file.getName(),imageBody));
            }
        }
        RetrofitClient.getApiService().uploadDynamic(map,parts).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // view is checked for null before each callback here; success only tells
                        // the view to finish refreshing, while failure passes the server message
                        // to showBlockResult.
                        if (view != null) {
                            view.onRefreshComplete();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.showBlockResult(message);
                        }
                    }
                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //刷新动态
    public void refreshDynamic(DynamicBeanResponse.DynamicBean bean){
        Map<String,String> map = new HashMap<>();
        // Only the post id is sent as newsid; the String reply is not read.
        map.put("newsid",bean.getId());

        RetrofitClient.getApiService().requestDynamic(map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String result) {
                // The view redisplays the bean the caller passed in, unchanged, not data from the
                // response.
                view.showDynamic(bean);
            }

            @Override
            protected void onCache() {

            }

            @Override
            protected void onStart(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void onFailure(String message) {
                view.showError(message);
            }

            @Override
            protected void onFinally() {

            }

        });
    }


    //提交动态操作
    public void sendDynamicAction(String userid,String newsid,String type){
        Map<String,String> map = new HashMap<>();
        map.put("touserid",userid);
        map.put("newsid",newsid);
        map.put("mode",type);
        RetrofitClient.getApiService().postDynamicAction(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {

                    }
                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //修改动态模式，成功后通知界面更新对应位置
    public void setDynamicMode(String userid,String newsid,String mode,int position){
        Map<String,String> map = new HashMap<>();
        map.put("touserid",userid);
        map.put("newsid",newsid);
        map.put("mode",mode);
        // position is not sent to the server; it is captured by the observer so showCommentResult
        // receives the list index the caller gave, along with the post id and new mode.
        RetrofitClient.getApiService().changeDynamicMode(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.showCommentResult(newsid,mode,position);
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String message) {

                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }


    /*
    付费查看动态
     */
    public void payForDynamic(DynamicBeanResponse.DynamicBean dynamic,String count,int position){

        Map<String,String> map = new HashMap<>();
        // Sends the post owner's id from the nested userinfo and the post's rates as the cost;
        // sceneid is fixed at "11" here, while sendGift uses "1".
        map.put("touserid",dynamic.getUserinfo().getUserid());
        map.put("cost",dynamic.getRates());
        map.put("sceneid","11");
        RetrofitClient.getApiService().payCost(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {

                        // The cached balance is lowered by the post's rates without refetching,
                        // e.g. balance "50" and rates "10" give 40.0f, stored as "40.0"; a null or
                        // non-numeric string makes Float.parseFloat throw before setMoney, so
                        // neither the balance nor the view is updated.
                        float money = Float.parseFloat(UserInfo2.getInstance().getMoney())-Float.parseFloat(dynamic.getRates());
                        UserInfo2.getInstance().setMoney(money+"");
                        // updateDynamic gets the same bean and position the caller supplied so the
                        // view can refresh that entry.
                        view.updateDynamic(dynamic,position);

                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // A failed payment opens the post through showDynamicDetail instead of
                        // showing the error message.
                        view.showDynamicDetail(dynamic);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }


    //点赞
    public void loadMyDynamics(String userid){
        Map<String,String> map = new HashMap<>();
        map.put("touserid",userid);
        // Sends the user id as touserid to the likeUser endpoint; success calls showLoading and
        // failure passes the message to showLikeResult.
        RetrofitClient.getApiService().likeUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.showLoading();
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showLikeResult(message);
                    }

                    @Override
                    protected void onFinally() {

                    }

                });
    }

    //加入黑名单
    public void block(String userid){
        Map<String,String> map = new HashMap<>();
        map.put("touserid",userid);
        // Same callback pairing as loadMyDynamics; this observer overrides neither onCache nor
        // onFinally, so BaseObserver's own versions apply.
        RetrofitClient.getApiService().blockUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        view.showLoading();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        view.showLikeResult(message);
                    }
                });
    }

    //发送礼物
    public void sendGift(String touserid, GiftBean giftBean, String count){
        Map<String,String> map = new HashMap<>();
        map.put("touserid",touserid);
        map.put("giftid",giftBean.getGiftid());
        // sceneid is fixed at "1" for gifts; number is the count string, which must also parse as
        // an int for the balance update below.
        map.put("sceneid","1");
        map.put("number",count);
        RetrofitClient.getApiService().giveGift(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SendSuccessResponse>() {
                    @Override
                    protected void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(SendSuccessResponse response) {
                        // Deducts price times count from the cached balance, e.g. balance "100",
                        // price "2.5" and count "3" give 100 - 7.5 = 92.5, stored as "92.5"; a
                        // malformed balance, price or count throws before setMoney.
                        float money = Float.parseFloat(UserInfo2.getInstance().getMoney())-Float.parseFloat(giftBean.getPrice())*Integer.parseInt(count);
                        UserInfo2.getInstance().setMoney(money+"");
                        view.showGift(giftBean, count);
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Concatenating with "" turns a null message or count into the text "null"
                        // rather than passing null, and the gift bean is handed back with them.
                        view.sendGiftError(""+message,giftBean,""+count);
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
