/*
 * Retrofit declaration of the backend calls. Form calls send their map as url-encoded fields.
 * Multipart calls send each map entry as a part named by its key, plus any file parts, and calls
 * without parameters send an empty body. Most return an RxJava Observable of the BaseEntity
 * envelope for BaseObserver, while login and openLogin return a Retrofit Call. Cacheable lists
 * take the If-Modified-Since value as their first argument.
 */
package com.lorrizo.chat.network;

import com.google.gson.JsonElement;
import com.lorrizo.chat.data.BaseEntity;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.AnchorCheckResponse;
import com.lorrizo.chat.data.response.BlacklistResponse;
import com.lorrizo.chat.data.response.DateDetailResponse;
import com.lorrizo.chat.data.response.DateListResponse;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.data.response.DynamicBannerResponse;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.data.response.HelloResponse;
import com.lorrizo.chat.data.response.HomeNearResponse;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.data.response.HomeRecommendResponse;
import com.lorrizo.chat.data.response.LoginResponse;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.data.response.RankingResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.RecordResponse;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.data.response.SendSuccessResponse;
import com.lorrizo.chat.data.response.ShareResponse;
import com.lorrizo.chat.data.response.TaskListResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.data.response.VisitorResponse;
import com.lorrizo.chat.data.response.WechatResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The app backend. Every call is a POST to the path of its name; lists that are cached send the
 * Last-Modified value they last saw as If-Modified-Since and get Status "304" when unchanged.
 */
public interface NetworkApi {
    /** Default host; the system property chat.host, else 127.0.0.1 on port chat.port (8765). */
    String HOST_URL = System.getProperty("chat.host",
            "http://127.0.0.1:" + System.getProperty("chat.port", "8765") + "/");

    /**
     * {type} is filled from codeType and URL-encoded, so "login" posts to getVerifyCode/login.
     * Retrofit rejects a null codeType, or a null key or value in the map, with an exception
     * before sending.
     */
    @FormUrlEncoded
    @POST("getVerifyCode/{type}")
    Observable<BaseEntity<String>> getVerifyCode(@Path("type") String codeType, @FieldMap Map<String, String> map);

    /**
     * codeLogin, passwordLogin and openIdLogin share the LoginResponse result, so one observer
     * type handles all three. phoneLogin carries only a string value.
     */
    @FormUrlEncoded
    @POST("codeLogin")
    Observable<BaseEntity<LoginResponse>> codeLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("passwordLogin")
    Observable<BaseEntity<LoginResponse>> passwordLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("openIdLogin")
    Observable<BaseEntity<LoginResponse>> openIdLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("phoneLogin")
    Observable<BaseEntity<String>> phoneLogin(@FieldMap Map<String, String> map);

    /**
     * Returns a Call rather than an Observable, so the caller runs execute() or enqueue() itself.
     * BaseObserver is not involved, so the caller must check Status on the BaseEntity. execute()
     * blocks, and Android forbids network work on the main thread.
     */
    @FormUrlEncoded
    @POST("login")
    Call<BaseEntity<LoginResponse>> login(@FieldMap Map<String, String> map);

    /**
     * Same Call-based shape as login, with the same LoginResponse result.
     */
    @FormUrlEncoded
    @POST("openLogin")
    Call<BaseEntity<LoginResponse>> openLogin(@FieldMap Map<String, String> map);

    @POST("applyCertify")
    Observable<BaseEntity<String>> applyCertify();

    @FormUrlEncoded
    @POST("realAuth")
    Observable<BaseEntity<String>> realAuth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<BaseEntity<UserInfoResponse>> getUserInfo(@FieldMap Map<String, String> map);

    /**
     * Text-only profile update; each map value is a RequestBody part named by its key.
     */
    @Multipart
    @POST("updateProfile")
    Observable<BaseEntity<String>> updateProfile(@PartMap Map<String, RequestBody> map);

    /**
     * Same path as the overload above, adding one part per element of files.
     */
    @Multipart
    @POST("updateProfile")
    Observable<BaseEntity<String>> updateProfile(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    /**
     * Exactly one file part goes with the text parts.
     */
    @Multipart
    @POST("updateBasicInfo")
    Observable<BaseEntity<String>> updateBasicInfo(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * There is no separate file parameter, so any media must travel inside the map as a
     * RequestBody entry.
     */
    @Multipart
    @POST("uploadSecretMedia")
    Observable<BaseEntity<String>> uploadSecretMedia(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("checkNickname")
    Observable<BaseEntity<String>> checkNickname(@FieldMap Map<String, String> map);

    /**
     * Values arrives as a raw Gson JsonElement, which may be an object, array or primitive, so the
     * caller decides how to read it.
     */
    @POST("getAbilities")
    Observable<BaseEntity<JsonElement>> getAbilities();

    @POST("getAbility")
    Observable<BaseEntity<JsonElement>> getAbility();

    @POST("getChatHi")
    Observable<BaseEntity<JsonElement>> getChatHi();

    @FormUrlEncoded
    @POST("getPhotos")
    Observable<BaseEntity<PhotoResponse>> getPhotos(@FieldMap Map<String, String> map);

    /**
     * Unlike getPhotos, the result is a bare string rather than a parsed PhotoResponse.
     */
    @FormUrlEncoded
    @POST("getPicPhotos")
    Observable<BaseEntity<String>> getPicPhotos(@FieldMap Map<String, String> map);

    /**
     * Returns a PhotoResponse, the same type getPhotos yields.
     */
    @Multipart
    @POST("uploadPhotos")
    Observable<BaseEntity<PhotoResponse>> uploadPhotos(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("deletePhotos")
    Observable<BaseEntity<String>> deletePhotos(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setPhotoPrice")
    Observable<BaseEntity<String>> setPhotoPrice(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("likePhoto")
    Observable<BaseEntity<String>> likePhoto(@FieldMap Map<String, String> map);

    /**
     * getDynamics and getDynamicList below are separate endpoints that both parse into
     * DynamicBeanResponse.
     */
    @FormUrlEncoded
    @POST("getDynamics")
    Observable<BaseEntity<DynamicBeanResponse>> getDynamics(@FieldMap Map<String, String> map);

    /**
     * Pass null as lastModified on a first load: Retrofit leaves out a null header, so no
     * If-Modified-Since is sent.
     */
    @FormUrlEncoded
    @POST("getFootprints")
    Observable<BaseEntity<VisitorResponse>> getFootprints(@Header("If-Modified-Since") String lastModified, @FieldMap Map<String, String> map);

    @POST("getUserStatus")
    Observable<BaseEntity<String>> getUserStatus();

    @FormUrlEncoded
    @POST("updateChatAbility")
    Observable<BaseEntity<String>> updateChatAbility(@FieldMap Map<String, String> map);

    /**
     * The three home lists share the form shape, but each parses into its own response type.
     */
    @FormUrlEncoded
    @POST("getRecommendList")
    Observable<BaseEntity<HomeRecommendResponse>> getRecommendList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getNearList")
    Observable<BaseEntity<HomeNearResponse>> getNearList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getNewerList")
    Observable<BaseEntity<HomeNewerResponse>> getNewerList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("search")
    Observable<BaseEntity<SearchResponse>> search(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getRanking")
    Observable<BaseEntity<RankingResponse>> getRanking(@FieldMap Map<String, String> map);

    /**
     * getDynamicBanners and getBannerList both parse into DynamicBannerResponse.
     */
    @POST("getDynamicBanners")
    Observable<BaseEntity<DynamicBannerResponse>> getDynamicBanners();

    @POST("getBannerList")
    Observable<BaseEntity<DynamicBannerResponse>> getBannerList();

    @POST("checkAnchor")
    Observable<BaseEntity<AnchorCheckResponse>> checkAnchor();

    /**
     * Parses into the URL, title, picture and content strings of ShareResponse.
     */
    @FormUrlEncoded
    @POST("getInviteShare")
    Observable<BaseEntity<ShareResponse>> getInviteShare(@FieldMap Map<String, String> map);

    /**
     * follow, addFollow and cancelFollow are separate endpoints with the same form shape, each
     * returning only a string value.
     */
    @FormUrlEncoded
    @POST("follow")
    Observable<BaseEntity<String>> follow(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addFollow")
    Observable<BaseEntity<String>> addFollow(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("cancelFollow")
    Observable<BaseEntity<String>> cancelFollow(@FieldMap Map<String, String> map);

    /**
     * On Status "304", BaseObserver calls onCache() with no values, so the previously loaded list
     * must be kept.
     */
    @FormUrlEncoded
    @POST("getFollowList")
    Observable<BaseEntity<FollowResponse>> getFollowList(@Header("If-Modified-Since") String lastModified, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setAliasName")
    Observable<BaseEntity<String>> setAliasName(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("blockUser")
    Observable<BaseEntity<String>> blockUser(@FieldMap Map<String, String> map);

    /**
     * Unlike the follow list, this one takes no If-Modified-Since and is fetched in full each
     * time.
     */
    @FormUrlEncoded
    @POST("getBlacklist")
    Observable<BaseEntity<BlacklistResponse>> getBlacklist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("removeBlack")
    Observable<BaseEntity<String>> removeBlack(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("report")
    Observable<BaseEntity<String>> report(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDynamicList")
    Observable<BaseEntity<DynamicBeanResponse>> getDynamicList(@FieldMap Map<String, String> map);

    /**
     * Text fields go in the map, with one file part per element of files; an empty list sends text
     * parts only.
     */
    @Multipart
    @POST("uploadDynamic")
    Observable<BaseEntity<String>> uploadDynamic(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("requestDynamic")
    Observable<BaseEntity<String>> requestDynamic(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("postDynamicAction")
    Observable<BaseEntity<String>> postDynamicAction(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getCategoryTips")
    Observable<BaseEntity<String>> getCategoryTips(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changeDynamicMode")
    Observable<BaseEntity<String>> changeDynamicMode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("likeUser")
    Observable<BaseEntity<String>> likeUser(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("payCost")
    Observable<BaseEntity<String>> payCost(@FieldMap Map<String, String> map);

    /**
     * giveGift and sendGift are separate endpoints that both parse into SendSuccessResponse.
     */
    @FormUrlEncoded
    @POST("giveGift")
    Observable<BaseEntity<SendSuccessResponse>> giveGift(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("reportUser")
    Observable<BaseEntity<String>> reportUser(@FieldMap Map<String, String> map);

    /**
     * unlock and unlockContent are separate endpoints, each returning only a string value.
     */
    @FormUrlEncoded
    @POST("unlock")
    Observable<BaseEntity<String>> unlock(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("unlockContent")
    Observable<BaseEntity<String>> unlockContent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendGift")
    Observable<BaseEntity<SendSuccessResponse>> sendGift(@FieldMap Map<String, String> map);

    /**
     * It has only a header and no fields, so it cannot be form-encoded. The gift list comes back
     * as a JsonElement rather than a typed list.
     */
    @POST("getGiftList")
    Observable<BaseEntity<JsonElement>> getGiftList(@Header("If-Modified-Since") String lastModified);

    @FormUrlEncoded
    @POST("getChannelMoney")
    Observable<BaseEntity<String>> getChannelMoney(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("joinChannel")
    Observable<BaseEntity<String>> joinChannel(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitChannel")
    Observable<BaseEntity<String>> submitChannel(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendQinmi")
    Observable<BaseEntity<String>> sendQinmi(@FieldMap Map<String, String> map);

    /**
     * Values is a boxed Integer. If the response omits it, the value is null, and unboxing it to
     * int throws.
     */
    @POST("getUnreadCount")
    Observable<BaseEntity<Integer>> getUnreadCount();

    @POST("getHelloCount")
    Observable<BaseEntity<Integer>> getHelloCount();

    /**
     * getHello and sendHello both parse into HelloResponse.
     */
    @POST("getHello")
    Observable<BaseEntity<HelloResponse>> getHello();

    @POST("sendHello")
    Observable<BaseEntity<HelloResponse>> sendHello();

    @FormUrlEncoded
    @POST("sendMessage")
    Observable<BaseEntity<String>> sendMessage(@FieldMap Map<String, String> map);

    /**
     * Another cacheable list; with a null lastModified, the header is omitted and the full list is
     * requested.
     */
    @FormUrlEncoded
    @POST("getRechargeList")
    Observable<BaseEntity<RechargeListResponse>> getRechargeList(@Header("If-Modified-Since") String lastModified, @FieldMap Map<String, String> map);

    /**
     * Values carries WechatResponse, whose Result holds the prepay fields; aliPay below parses
     * into AliResponse instead.
     */
    @FormUrlEncoded
    @POST("wechatPay")
    Observable<BaseEntity<WechatResponse>> wechatPay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("aliPay")
    Observable<BaseEntity<AliResponse>> aliPay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("withdraw")
    Observable<BaseEntity<String>> withdraw(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getRecords")
    Observable<BaseEntity<RecordResponse>> getRecords(@FieldMap Map<String, String> map);

    /**
     * Takes no parameters and parses into the New and Day groups of TaskListResponse.
     */
    @POST("getTaskList")
    Observable<BaseEntity<TaskListResponse>> getTaskList();

    @FormUrlEncoded
    @POST("receiveReward")
    Observable<BaseEntity<String>> receiveReward(@FieldMap Map<String, String> map);

    /**
     * Settings travel as multipart text parts, one per map key, not as url-encoded fields, so each
     * value must be wrapped in a RequestBody.
     */
    @Multipart
    @POST("updatePrivacy")
    Observable<BaseEntity<String>> updatePrivacy(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("updateSettings")
    Observable<BaseEntity<String>> updateSettings(@PartMap Map<String, RequestBody> map);

    /**
     * Takes the same If-Modified-Since value as the other cacheable lists. The value is sent
     * verbatim, so keep it exactly as the server gave it.
     */
    @FormUrlEncoded
    @POST("getMapDateList")
    Observable<BaseEntity<DateListResponse>> getMapDateList(@Header("If-Modified-Since") String lastModified, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getDateInfo")
    Observable<BaseEntity<DateResponse>> getDateInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("signUpDate")
    Observable<BaseEntity<String>> signUpDate(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("publishDate")
    Observable<BaseEntity<String>> publishDate(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("acceptApply")
    Observable<BaseEntity<String>> acceptApply(@FieldMap Map<String, String> map);

    /**
     * Raw JsonElement, like getAbilities; the caller must parse it.
     */
    @POST("getAbilityList")
    Observable<BaseEntity<JsonElement>> getAbilityList();

    /**
     * Cacheable detail list; a null lastModified drops the header.
     */
    @FormUrlEncoded
    @POST("getDateDetailList")
    Observable<BaseEntity<DateDetailResponse>> getDateDetailList(@Header("If-Modified-Since") String lastModified, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("praiseUser")
    Observable<BaseEntity<String>> praiseUser(@FieldMap Map<String, String> map);
}
