/*
 * Callbacks through which a presenter hands a DynamicBannerResponse to its screen, then signals
 * that the load finished and that loading can be hidden.
 */
package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DynamicBannerResponse;

public interface DynamicBannerView extends BaseView {
    void showBanner(DynamicBannerResponse bean);
    void onBannerLoadFinished();
    void hideLoading();
}
