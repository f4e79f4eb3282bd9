/*
 * Result of wechatPay: one Result object carrying the WeChat Pay prepay values, namely merchant
 * id, prepay id, nonce, timestamp and signature.
 */
package com.lorrizo.chat.data.response;

public class WechatResponse {
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    /**
     * Every value is a String, Timestamp included. Result is null if the response omits it.
     */
    public static class ResultBean {
        private String Mch_id;
        private String Prepay_id;
        private String Nonce_str;
        private String Timestamp;
        private String Sign;

        public String getMch_id() {
            return Mch_id;
        }

        public String getPrepay_id() {
            return Prepay_id;
        }

        public String getNonce_str() {
            return Nonce_str;
        }

        public String getTimestamp() {
            return Timestamp;
        }

        public String getSign() {
            return Sign;
        }
    }
}
