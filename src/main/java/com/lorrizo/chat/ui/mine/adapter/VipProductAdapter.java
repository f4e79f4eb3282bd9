package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;

import com.lorrizo.chat.data.response.RechargeListResponse;

import java.util.List;

/**
 * The VIP products of one level with their Alipay/WeChat buttons, shown like VipAdapter shows them.
 */
public class VipProductAdapter extends VipAdapter {
    public VipProductAdapter(Context context, List<RechargeListResponse.ProductlistBean> products, String themeColor) {
        super(context, products, themeColor);
    }

    /**
     * payType "2" is Alipay, "3" WeChat.
     */
    public interface OnPayClickListener extends VipPayClickListener {
    }
}
