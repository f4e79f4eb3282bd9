/*
 * Callbacks for a paged date detail list. The on* defaults forward a refresh to showList, a
 * further page to showMoreList and a cache hit to loadCache, so screens implement only those
 * methods and showError.
 */
package com.lorrizo.chat.ui.play.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DateDetailResponse;

/**
 * A cached answer (onCacheHit) makes the screen show its cached list.
 */
public interface DateDetailView extends BaseView {
    void showList(DateDetailResponse response);

    void showMoreList(DateDetailResponse response);

    void loadCache();

    void showError(String errorMsg);

    default void onRefreshSuccess(DateDetailResponse response) {
        showList(response);
    }

    default void onLoadMoreSuccess(DateDetailResponse response) {
        showMoreList(response);
    }

    default void onCacheHit() {
        loadCache();
    }
}
