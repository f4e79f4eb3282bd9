/*
 * Clips drawing to a circle centered in the view, with a radius of half the shorter side, then
 * lets the image view draw inside it. A 200×100 view gives a circle of radius 50 centered at (100,
 * 50). save and restore keep the clip from affecting whatever draws after the image.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// 圆形头像：把图片裁剪成以控件中心为圆心的圆
public class CircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so it follows size changes without an onSizeChanged
        // hook.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
