/*
 * Styles itself in the constructor as a badge: a red rounded background, white centered text, 4dp
 * side padding and a minimum width of 16dp. At density 3 these are 12px and 48px, so short text
 * gives a round badge and longer text a pill.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

// 未读数红点：白字红色圆角底
public class DragPointView extends AppCompatTextView {
    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // Any radius larger than half the view's height gives fully rounded ends, so 1000 covers
        // practical badge sizes.
        bg.setCornerRadius(1000);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
    }
}
