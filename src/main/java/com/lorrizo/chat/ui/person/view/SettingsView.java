/*
 * Callbacks for a settings screen: a string map of settings, info, warning and error texts,
 * loading show and hide, and completion.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;

import java.util.Map;

public interface SettingsView extends BaseView {
    //显示设置列表
    void showSettings(Map<String, String> settingMap);

    void showInfo(String info);
    void showWarning(String warning);
    void showError(String error);
    void showLoading();
    void hideLoading();
    void onComplete();

}
