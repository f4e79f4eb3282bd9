/*
 * Pages a row of gift cells built in code: setData hands the item count and callback to the parent
 * scroll view, and createItem turns the gift at a position into a vertical stack of a 48dp image
 * loaded by Glide, the title and the received count.
 */
package com.lorrizo.chat.wdiget.GiftHorizontalScrollView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.wdiget.FlowLayout.JLHorizontalScrollView;

import java.util.List;

// 个人页礼物墙：按页横向滑动，每格显示礼物图、名称和收到的数量
public class GiftHorizontalScrollView extends JLHorizontalScrollView {
    private List<UserInfoResponse.GiftinfoBean> gifts;

    /**
     * Narrows the parent's completion callback to this view's own type without adding methods.
     */
    public interface OnCompleteCallback extends JLHorizontalScrollView.OnCompleteCallback {
    }

    public GiftHorizontalScrollView(Context context) {
        super(context);
    }

    public GiftHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<UserInfoResponse.GiftinfoBean> gifts, OnCompleteCallback callback) {
        // Stored before build runs because createItem reads gifts by position.
        this.gifts = gifts;
        build(gifts.size(), callback);
    }

    @Override
    protected View createItem(int position) {
        // position must be a valid index into the list given to setData.
        UserInfoResponse.GiftinfoBean gift = gifts.get(position);
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        Glide.with(getContext()).load(gift.getPic()).into(icon);
        item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView name = new TextView(getContext());
        name.setText(gift.getTitle());
        name.setTextColor(Color.DKGRAY);
        item.addView(name);
        TextView amount = new TextView(getContext());
        // An amount of 3 shows as x3.
        amount.setText("x" + gift.getAmount());
        amount.setTextColor(Color.GRAY);
        item.addView(amount);
        return item;
    }
}
