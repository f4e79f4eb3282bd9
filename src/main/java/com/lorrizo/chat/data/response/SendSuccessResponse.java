/*
 * Holds one float Money value that reads 0.0 until it is set.
 */
package com.lorrizo.chat.data.response;

public class SendSuccessResponse {

    private float Money;

    public float getMoney() {
        return Money;
    }

    public void setMoney(float Money) {
        this.Money = Money;
    }
}
