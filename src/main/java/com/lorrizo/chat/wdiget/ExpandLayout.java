/*
 * Shows or hides its content by changing its own layout height. toggleExpand measures the natural
 * content height and animates between that and 0. At the end of an expansion it goes back to
 * WRAP_CONTENT, so later content changes can still resize it. initExpand sets the state without
 * animation; toggleExpand then uses the expanded flag to choose the direction.
 */
package com.lorrizo.chat.wdiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// 可展开/收起的布局：收起时高度为 0，展开时为内容高度，切换带高度动画
public class ExpandLayout extends FrameLayout {
    /**
     * Starts true, matching a layout that is shown at its full height until initExpand is called.
     */
    private boolean expanded = true;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initExpand(boolean expand) {
        expanded = expand;
        setHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void toggleExpand() {
        int full = contentHeight();
        // Collapsing starts from the current height, so any height shown on screen shrinks
        // smoothly.
        int from = expanded ? getHeight() : 0;
        int to = expanded ? 0 : full;
        // Flipped before the animation starts, so the end listener reads the new state.
        expanded = !expanded;
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
        animator.addUpdateListener(a -> setHeight((int) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // After a collapse the height stays 0; after an expansion the fixed pixel height
                // is swapped back for WRAP_CONTENT.
                if (expanded) setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    private int contentHeight() {
        // Before the first layout the width is 0, so the screen width is used to measure.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An exact width with an unspecified height returns the height the content wants, whatever
        // the current layout params say.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Covers a view that is not attached yet; its width is then MATCH_PARENT.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
