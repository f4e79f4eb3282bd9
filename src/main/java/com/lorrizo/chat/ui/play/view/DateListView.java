/*
 * Callbacks for dates on a map. The on* defaults forward the loaded dates to showMapDates, a cache
 * hit to loadCachedDates and a single date's details to showDateDialog; screens implement those
 * and showError.
 */
package com.lorrizo.chat.ui.play.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DateListResponse;
import com.lorrizo.chat.data.response.DateResponse;

import java.util.List;

/**
 * Dates on the map. A cached answer (onCacheHit) makes the screen show its cached dates.
 */
public interface DateListView extends BaseView {
    void showMapDates(List<DateListResponse.DateBean> dates, String mapdatesend);

    void loadCachedDates();

    void showDateDialog(DateResponse date);

    void showError(String msg);

    /**
     * The issend flag arrives in showMapDates as its mapdatesend argument.
     */
    default void onDateListLoaded(List<DateListResponse.DateBean> dates, String issend) {
        showMapDates(dates, issend);
    }

    default void onCacheHit() {
        loadCachedDates();
    }

    default void onDateDetailLoaded(DateResponse date) {
        showDateDialog(date);
    }
}
