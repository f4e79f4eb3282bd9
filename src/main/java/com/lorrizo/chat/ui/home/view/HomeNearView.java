/*
 * Screen callbacks for nearby results: show or append a HomeNearResponse, report an error string,
 * and signal that loading ended.
 */
package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HomeNearResponse;

public interface HomeNearView extends BaseView {
    void showNearList(HomeNearResponse bean);
    void onLoadFinished();
    void hideLoading();
    void appendNearList(HomeNearResponse bean);
    void showError(String error);
}
