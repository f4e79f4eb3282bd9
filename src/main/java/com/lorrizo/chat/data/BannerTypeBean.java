/*
 * Serializable wrapper that pairs an int type with three DynamicBannerResponse beans: an exchange
 * bean, a banner bean and a gift bean. The type is stored as given and is never checked against
 * which beans are set.
 */
package com.lorrizo.chat.data;

import com.lorrizo.chat.data.response.DynamicBannerResponse;

import java.io.Serializable;

public class BannerTypeBean implements Serializable {
    private int type;
    private DynamicBannerResponse.ExchangBean exchangBean;
    private DynamicBannerResponse.BannerBean bannerBean;
    private DynamicBannerResponse.GiftBean giftBean;

    /**
     * Java serialization of this object also writes the three held beans, so it throws
     * NotSerializableException unless every non-null bean is Serializable.
     */
    public BannerTypeBean(int type, DynamicBannerResponse.ExchangBean exchangBean, DynamicBannerResponse.BannerBean bannerBean, DynamicBannerResponse.GiftBean giftBean) {
        this.type = type;
        this.exchangBean = exchangBean;
        this.bannerBean = bannerBean;
        this.giftBean = giftBean;
    }

    public DynamicBannerResponse.BannerBean getBannerBean() {
        return bannerBean;
    }

    public DynamicBannerResponse.ExchangBean getExchangBean() {
        return exchangBean;
    }

    public DynamicBannerResponse.GiftBean getGiftBean() {
        return giftBean;
    }

    public int getType() {
        return type;
    }

    public void setBannerBean(DynamicBannerResponse.BannerBean bannerBean) {
        this.bannerBean = bannerBean;
    }

    public void setExchangBean(DynamicBannerResponse.ExchangBean exchangBean) {
        this.exchangBean = exchangBean;
    }

    public void setGiftBean(DynamicBannerResponse.GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public void setType(int type) {
        this.type = type;
    }
}
