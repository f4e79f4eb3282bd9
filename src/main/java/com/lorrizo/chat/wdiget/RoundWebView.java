/*
 * Clips every onDraw pass of the web content to a rounded rectangle the size of the view.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

// 圆角 WebView：按 12dp 圆角裁剪绘制区域
public class RoundWebView extends WebView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundWebView(Context context) {
        super(context);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 12 * getResources().getDisplayMetrics().density;
        // Offset by the scroll position because the canvas is scrolled with the content; without
        // it the rounded frame would scroll away.
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saved and restored so the clip ends with this draw pass.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
