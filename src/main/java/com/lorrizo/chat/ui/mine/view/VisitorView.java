/*
 * Callbacks that VisitorPresenter drives: first and later footprint pages, failure text through
 * showMessage, hideLoading on the cache path, and showEmpty or showStatus from the status check.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.VisitorResponse;

public interface VisitorView extends BaseView {
    void showVisitors(VisitorResponse visitorResponse);

    void showMessage(String msg);

    void showMoreVisitors(VisitorResponse visitorResponse);

    void hideLoading();

    void showStatus(String s);

    void showEmpty();
}
