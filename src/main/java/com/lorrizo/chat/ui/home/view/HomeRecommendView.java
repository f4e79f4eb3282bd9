/*
 * Screen callbacks for recommended results: show or append a HomeRecommendResponse, report an
 * error string, and signal that loading ended.
 */
package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HomeRecommendResponse;

public interface HomeRecommendView extends BaseView {
    void showRecommendList(HomeRecommendResponse bean);
    void onLoadFinished();
    void hideLoading();
    void appendRecommendList(HomeRecommendResponse bean);
    void showError(String error);
}
