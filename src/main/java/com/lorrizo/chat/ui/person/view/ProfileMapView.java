/*
 * Callbacks that deliver profile details as a string key-value map, or an error message.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;

import java.util.Map;

public interface ProfileMapView extends BaseView {
    void showInfoMap(Map<String,String> map);
    //显示错误信息
    void showError(String error);
}
