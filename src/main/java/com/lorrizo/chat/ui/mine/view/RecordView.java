/*
 * Callbacks that RecordPresenter drives: showRecords for the offset-0 page, showMoreRecords for
 * later offsets and showError for failures.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.RecordResponse;

public interface RecordView extends BaseView {
    void showRecords(RecordResponse recordResponse);

    void showError(String msg);

    void showMoreRecords(RecordResponse recordResponse);
}
