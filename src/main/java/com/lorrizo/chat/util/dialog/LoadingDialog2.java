/*
 * Builds its content in code: a dark rounded box with a spinner above a message line. The box is
 * wrapped in a FrameLayout and placed by the gravity read from getLayoutParams(). setMessage
 * changes only that line's text.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 带文字的加载框：转圈加一行提示，setMessage 换提示文字
public class LoadingDialog2 extends BaseDialog {
    private TextView messageView;

    public LoadingDialog2(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        init();
    }

    public void init() {
        // Returns early once the views exist, so calling init again does not rebuild the content.
        if (messageView != null) return;
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The 20dp padding and 8dp corner radius are converted to pixels by the screen density; at
        // density 3 the padding is 60px.
        int pad = (int) (20 * density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 200 out of 255 leaves the black box slightly see-through.
        bg.setColor(Color.argb(200, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        root.addView(messageView);
        // 窗口是全屏透明的，提示框按对话框的 gravity 摆放
        android.widget.FrameLayout frame = new android.widget.FrameLayout(getContext());
        frame.addView(root, new android.widget.FrameLayout.LayoutParams(-2, -2, getLayoutParams().gravity));
        setContentView(frame);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
