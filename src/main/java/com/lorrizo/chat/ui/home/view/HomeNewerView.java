/*
 * Screen callbacks for newer-user results: show or append a HomeNewerResponse, report an error
 * string, and signal that loading ended.
 */
package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HomeNewerResponse;

public interface HomeNewerView extends BaseView {
    void showNewerList(HomeNewerResponse bean);
    void onLoadFinished();
    void hideLoading();
    void appendNewerList(HomeNewerResponse bean);
    void showError(String error);
}
