/*
 * Callbacks asking the status screen to refresh or show error and tip text.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;

public interface StatusView extends BaseView {
    void onRefresh();

    void showError(String error);

    void showTip(String warning);
}
