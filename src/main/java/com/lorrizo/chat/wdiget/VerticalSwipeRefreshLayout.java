/*
 * Decides once per gesture whether a drag is horizontal and, if so, stops intercepting until the
 * next down event, leaving other moves to SwipeRefreshLayout.
 */
package com.lorrizo.chat.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

// 只响应竖直下拉的刷新布局；横向滑动交给子控件，setScrollUpChild 指定判断能否上滚的子控件
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Latched per gesture: set on the first clearly horizontal move and reset on ACTION_DOWN.
     */
    private boolean horizontal;
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // -1 asks whether the chosen child can scroll toward its top; while true, pulling down
            // scrolls it instead of refreshing.
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontal) return false;
                float dx = Math.abs(ev.getX() - startX);
                // Horizontal once sideways travel passes the touch slop and beats vertical travel,
                // e.g. 20 px across and 5 px down with an 8 px slop.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
