/*
 * Callbacks a screen implements to show a hello count and a successful hello response.
 */
package com.lorrizo.chat.ui.news.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HelloResponse;

public interface HelloView extends BaseView {
    void showHelloCount(Integer count);

    void showHelloSuccess(HelloResponse response);
}
