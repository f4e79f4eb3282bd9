package com.lorrizo.chat.ui.entrance.contract;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.HelloResponse;

/**
 * 跟打招呼相关的视图
 */
public interface HelloView extends BaseView {
    //招呼信息
    void showHello(HelloResponse response);

    //返回code
    void showCode(Integer code);

}
