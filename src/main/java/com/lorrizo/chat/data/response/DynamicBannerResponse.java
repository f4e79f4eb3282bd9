/*
 * Holds three independent lists for one screen: banner pictures with targets, gift records naming
 * a sender and a receiver, and exchange records naming a person and an amount. Any of the lists
 * can be null when never filled, and the getters return them without checks.
 */
package com.lorrizo.chat.data.response;

public class DynamicBannerResponse {
    private java.util.List<BannerBean> Bannerlist;
    private java.util.List<GiftBean> Giftlist;
    private java.util.List<ExchangBean> Exchanglist;

    public java.util.List<BannerBean> getBannerlist() {
        return Bannerlist;
    }

    public java.util.List<GiftBean> getGiftlist() {
        return Giftlist;
    }

    public java.util.List<ExchangBean> getExchanglist() {
        return Exchanglist;
    }

    /**
     * Each banner is just a picture URL and a target string.
     */
    public static class BannerBean {
        private String Picurl;
        private String Target;

        public String getPicurl() {
            return Picurl;
        }

        public String getTarget() {
            return Target;
        }
    }

    /**
     * Describes each side of a gift by id, name and head image, plus the gift picture URL.
     */
    public static class GiftBean {
        private String Fromid;
        private String Fromname;
        private String Fromhead;
        private String Toid;
        private String Toname;
        private String Tohead;
        private String Gifturl;

        public String getFromid() {
            return Fromid;
        }

        public String getFromname() {
            return Fromname;
        }

        public String getFromhead() {
            return Fromhead;
        }

        public String getToid() {
            return Toid;
        }

        public String getToname() {
            return Toname;
        }

        public String getTohead() {
            return Tohead;
        }

        public String getGifturl() {
            return Gifturl;
        }
    }

    /**
     * Has no user id, only a display name, head image and an amount kept as text.
     */
    public static class ExchangBean {
        private String Fromname;
        private String Fromhead;
        /**
         * The amount is a string, so it must be parsed before any numeric use.
         */
        private String Money;

        public String getFromname() {
            return Fromname;
        }

        public String getFromhead() {
            return Fromhead;
        }

        public String getMoney() {
            return Money;
        }
    }
}
