/*
 * Callbacks for a screen that shows a UserInfoResponse or an error message.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.UserInfoResponse;

public interface UserInfoView extends BaseView {
    void showError(String msg);

    void showUserInfo(UserInfoResponse userInfoResponse);
}
