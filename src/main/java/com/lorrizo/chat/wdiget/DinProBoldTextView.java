/*
 * Applies the platform's default bold typeface in the constructor; because it runs after super, it
 * replaces any typeface set in XML.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// 数字用的粗体文字（DIN Pro Bold 风格）
public class DinProBoldTextView extends AppCompatTextView {
    public DinProBoldTextView(Context context) {
        this(context, null);
    }

    public DinProBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
