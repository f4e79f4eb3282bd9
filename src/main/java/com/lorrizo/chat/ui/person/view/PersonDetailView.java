/*
 * Callbacks a presenter uses to drive the user-detail screen. It reports follow changes, dynamic
 * posts, tags, reports, gifts, photos and user info, with failures passed as message strings
 * through showError, reportError, sendGiftError and showTip.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.data.response.UserInfoResponse;

import java.util.List;
import java.util.Map;

/**
 * 用户个人信息查看详情 视图
 */
public interface PersonDetailView extends BaseView {
    //关注成功回调
    void followSuccess();

    //取消关注成功回调
    void cancelfollowSuccess();

    void onFinish();

    void showDynamicList(DynamicBeanResponse response);

    /**
     * Delivers one dynamic item together with its position index, unlike showDynamicList, which
     * delivers a whole response.
     */
    void showDynamic(DynamicBeanResponse.DynamicBean dynamic, int position);

    //显示个人标签
    void showTags(List<String> tags);

    //举报用户成功
    void reportSuccess();

    void showMap(Map<String, String> map);

    //显示错误信息
    void showError(String error);

    //显示用户信息
    void loadUserinfoSuccess(UserInfoResponse userinfoResponse);

    void reportError(String error);

    void showNotice(String warning);

    //显示礼物
    void showGift(GiftBean giftName, String selectId);

    //发送礼物失败
    void sendGiftError(String s, GiftBean gift, String s1);

    //显示图片列表
    void showPhotos(PhotoResponse photoResponse);

    void showEmpty();

    /**
     * Delivers a single photo entry, unlike showPhotos, which receives the full PhotoResponse.
     */
    void addPhoto(PhotoResponse.PhotolistBean photo);

    void showTip(String error);
}
