/*
 * Declares the view callbacks a presenter uses to show a banner response or to hide banners.
 */
package com.lorrizo.chat.ui.dynamic.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DynamicBannerResponse;

/**
 * 功   能： view 层接口，
 */

public interface DynamicBannerView extends BaseView {


    void showBanners(DynamicBannerResponse response);

    void hideBanners();

}
