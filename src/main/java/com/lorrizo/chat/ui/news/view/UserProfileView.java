/*
 * Callbacks for a user profile screen: loading user info, following and unfollowing, reporting,
 * and sending gifts, where each gift outcome carries back the gift and number that were sent.
 */
package com.lorrizo.chat.ui.news.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.UserInfoResponse;

/**
 * sendGiftSuccess receives the balance left after the gift.
 */
public interface UserProfileView extends BaseView {
    void loadUserinfoSuccess(UserInfoResponse response);

    void followSuccess();

    void cancelfollowSuccess();

    void reportSuccess();

    void reportError(String msg);

    void sendGiftSuccess(GiftBean giftBean, String number, float money);

    void sendGiftError(String msg, GiftBean giftBean, String number);

    void showError(String msg);
}
