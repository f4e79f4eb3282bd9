/*
 * Callbacks for a settings screen that shows info and results as strings, errors, and a loading
 * indicator.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;

public interface SettingsView extends BaseView {
    void showInfo(String data);

    void showError(String msg);

    void showResult(String result);

    void showLoading();
}
