package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HomeNewerResponse;

/**
 * Newer users shown as cards: the first page, each further page, errors, and a cached answer
 * (showLoading).
 */
public interface NewerListView extends BaseView {
    void onNewerListLoaded(HomeNewerResponse response);

    void onMoreNewerLoaded(HomeNewerResponse response);

    void onError(String message);

    void showLoading();
}
