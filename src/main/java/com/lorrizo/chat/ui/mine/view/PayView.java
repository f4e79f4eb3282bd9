package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.WechatResponse;

/**
 * VIP product list and the two payment providers. A cached answer (304) makes the screen show its
 * cached products. Screens take the list as showProductList or as onProductListLoaded.
 */
public interface PayView extends BaseView {
    default void showProductList(RechargeListResponse response) {
        onProductListLoaded(response);
    }

    default void onProductListLoaded(RechargeListResponse response) {
    }

    void loadCachedProducts();

    void showError(String msg);

    void startAliPay(AliResponse response);

    void startWechatPay(WechatResponse response);
}
