/*
 * Callbacks ProfilePresenter2 uses to report profile results: the saved text status, fetched user
 * info, message strings, and the four voice and video values exactly as submitted, empty ones
 * included.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.UserInfoResponse;

/**
 * 个人中心
 */
public interface ProfileEditView extends BaseView {
    void showTxtStatus(String status);

    //更新用户信息
    void showUserInfo(UserInfoResponse userInfoResponse);

    //显示提示消息
    void showMessage(String message);

    //保存语音视频信息，接口返回回调
    void showVoiceVideoUpdated(String voStatus,String voRates,String viStatus,String viRates);

}
