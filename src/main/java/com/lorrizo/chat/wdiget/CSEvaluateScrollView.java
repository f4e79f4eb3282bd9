/*
 * Adds no behavior of its own over ScrollView; the two constructors cover creation from code and
 * from XML.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

// 客服评价对话框里的滚动区域；EvaluateDialog 在拖动星级时用 requestDisallowInterceptTouchEvent 暂停滚动
public class CSEvaluateScrollView extends ScrollView {
    public CSEvaluateScrollView(Context context) {
        super(context);
    }

    public CSEvaluateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
