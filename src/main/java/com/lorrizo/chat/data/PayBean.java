/*
 * Serializable purchase option holding a product id, a coin amount and a price, all as ints. The
 * fields are public and are also exposed through getters and setters.
 */
package com.lorrizo.chat.data;

import java.io.Serializable;

public class PayBean  implements Serializable {
    /**
     * The no-argument constructor leaves all three fields at 0.
     */
    public PayBean() {
    }
    public PayBean(int productId, int coinNum, int rmb) {
        this.productId = productId;
        this.coinNum = coinNum;
        this.rmb = rmb;
    }
    public int productId;
    public int coinNum;
    public int rmb;
    public int getCoinNum() {
        return coinNum;
    }
    public int getProductId() {
        return productId;
    }
    public int getRmb() {
        return rmb;
    }
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
    public void setProductId(int productId) {
        this.productId = productId;
    }
    public void setRmb(int rmb) {
        this.rmb = rmb;
    }
}
