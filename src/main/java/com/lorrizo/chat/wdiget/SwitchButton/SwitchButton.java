/*
 * Adds nothing to SwitchCompat; the attribute constructor lets it be inflated from layout XML.
 */
package com.lorrizo.chat.wdiget.SwitchButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

// 设置页的开关：可勾选的拨动开关
public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
