/*
 * Shrinks the text size one pixel at a time until the whole text fits on one line or the size
 * reaches about 8sp. The starting size is captured once in the constructor, so each refit starts
 * again from the full size rather than from the last shrunk size. Both text changes and width
 * changes trigger a refit.
 */
package com.lorrizo.chat.wdiget.AutofitTextView;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

// 单行文字，过长时缩小字号直到放得下（不小于 8sp）
public class AutofitTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super, so it picks up a text size set in XML; later setTextSize calls in
        // refit do not change it.
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so refit returns early and onSizeChanged does the
        // work later.
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) refit(w);
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Also covers onTextChanged running inside the super constructor, while maxTextSize is
        // still 0.
        if (available <= 0 || maxTextSize <= 0) return;
        // With density 3 and the default font scale this is 24px.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        // A copy is measured so trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Example: a 48px start, 36px minimum and 420px of room; if the text measures 500px at
        // 48px, the size drops until it measures 420px or less, or stops at 36px.
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
