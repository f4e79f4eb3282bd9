/*
 * Callbacks that RechargePresenter drives: the product list, a WeChat or Alipay order response, an
 * error message, and hideLoading when the list request takes BaseObserver's cache path.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;

public interface RechargeView extends BaseView {
    void showRechargeList(RechargeListResponse response);

    void showError(String msg);

    void showWechatPay(WechatResponse wechatResponse);

    void hideLoading();

    void showAliPay(AliResponse aliResponse);
}
