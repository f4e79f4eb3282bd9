/*
 * Orders gifts by ascending price, parsing each price string as an int. A non-integer price makes
 * Integer.parseInt throw NumberFormatException.
 */
package com.lorrizo.chat.util.dialog.gift;

import com.lorrizo.chat.data.response.GiftBean;

import java.util.Comparator;

public class GiftPriceComparator implements Comparator<GiftBean> {
    @Override
    public int compare(GiftBean option1, GiftBean option2) {
        int price1Int = Integer.parseInt(option1.getPrice());
        int price2Int = Integer.parseInt(option2.getPrice());
        return price1Int - price2Int;
    }
}
