/*
 * Builds the reward picker entirely in code: a title and a three-column grid of fixed coin amounts
 * inside a panel from OptionDialog.panel, wrapped in a frame with side margins. A tap passes that
 * amount to the listener, and the dialog itself neither checks a balance nor closes.
 */
package com.lorrizo.chat.util.dialog.RewardDialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.util.dialog.BaseDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;

/**
 * 打赏对话框：列出几档聊币数额，点一档把数额交给 GiftItemClickListener，
 * 由调用方判断余额并发起打赏。
 */
public class GiftDialog extends BaseDialog {
    /**
     * Six amounts in three columns give two rows.
     */
    private static final int[] COINS = {1, 5, 10, 20, 50, 100};
    private GiftItemClickListener itemClickListener;

    public interface GiftItemClickListener {
        void onItemClick(int coins);
    }

    public GiftDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
    }

    public void initView() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = OptionDialog.panel(context);
        // Converts 16dp to pixels; at density 2 this is 32px of padding on each side.
        int pad = (int) (16 * density);
        TextView title = new TextView(context);
        title.setText("打赏");
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        panel.addView(title);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        for (final int coins : COINS) {
            TextView item = new TextView(context);
            item.setText(coins + "聊币");
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.parseColor("#FF5C8D"));
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                // The field is read at tap time, so a listener set after initView still applies;
                // with none set, taps do nothing.
                if (itemClickListener != null) itemClickListener.onItemClick(coins);
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Zero width with column weight 1 splits each row's width evenly across the three
            // columns.
            lp.width = 0;
            grid.addView(item, lp);
        }
        panel.addView(grid, new LinearLayout.LayoutParams(-1, -2));

        FrameLayout frame = new FrameLayout(context);
        // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT); the panel takes the gravity from
        // getLayoutParams().
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, getLayoutParams().gravity);
        lp.leftMargin = lp.rightMargin = (int) (30 * density);
        frame.addView(panel, lp);
        setContentView(frame);
    }

    public void setItemClickListener(GiftItemClickListener listener) {
        itemClickListener = listener;
    }
}
