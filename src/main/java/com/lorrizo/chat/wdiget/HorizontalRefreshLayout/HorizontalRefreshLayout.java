/*
 * Tracks horizontal drags on its first child, which is treated as the content:
 * onInterceptTouchEvent claims a drag only when that side has a header and the content can't
 * scroll further that way. onTouchEvent then shifts the content by half the finger distance and
 * decides on release whether to refresh. The refreshing flag blocks all touch handling until
 * onRefreshComplete slides the content back and hides both headers.
 */
package com.lorrizo.chat.wdiget.HorizontalRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrizo.chat.wdiget.HorizontalRefreshLayout.refreshhead.MaterialRefreshHeader;

/**
 * 横向刷新：内容已滑到最左（或最右）时继续拖动，内容跟着移动并露出对应一侧的头部，
 * 拖过头部宽度松手就回调 RefreshCallBack，直到 onRefreshComplete 复位。
 */
public class HorizontalRefreshLayout extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Indexed by LEFT and RIGHT, so startDirection passed to setRefreshHeader must be 0 or 1.
     */
    private final View[] headers = new View[2];
    private RefreshCallBack refreshCallback;
    private View content;
    private float downX;
    private float downY;
    private boolean refreshing;

    public HorizontalRefreshLayout(Context context) {
        super(context);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshCallback(RefreshCallBack callback) {
        refreshCallback = callback;
    }

    public void setRefreshHeader(MaterialRefreshHeader header, int startDirection) {
        if (headers[startDirection] != null) removeView(headers[startDirection]);
        View view = header.getView(this);
        view.setVisibility(INVISIBLE);
        // Appended after existing children, so a content view already inside stays at index 0,
        // where content() looks for it.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | (startDirection == LEFT ? Gravity.START : Gravity.END)));
        headers[startDirection] = view;
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (content != null) content.animate().translationX(0).setDuration(200).start();
        for (View header : headers) {
            if (header != null) header.setVisibility(INVISIBLE);
        }
    }

    private View content() {
        if (content == null) content = getChildAt(0);
        return content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || content() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Needs more than 10 px of horizontal travel that also exceeds the vertical
                // travel; 30 px right and 5 px down asks for the left header, intercepted only if
                // the content is already at its left edge.
                if (Math.abs(dx) > 10 && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    return dx > 0 ? headers[LEFT] != null && !content.canScrollHorizontally(-1)
                            : headers[RIGHT] != null && !content.canScrollHorizontally(1);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || content() == null) return false;
        // Halved for drag resistance: a 200 px pull moves the content 100 px, which with an 80 px
        // wide header starts a refresh on release, while a 120 px pull (60 px) snaps back.
        float dx = (ev.getX() - downX) / 2;
        int side = dx > 0 ? LEFT : RIGHT;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (headers[side] == null) return true;
                content.setTranslationX(dx);
                headers[side].setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headers[side] != null && Math.abs(dx) >= headers[side].getWidth()) {
                    refreshing = true;
                    content.animate().translationX(side == LEFT ? headers[side].getWidth() : -headers[side].getWidth()).setDuration(150).start();
                    if (refreshCallback != null) {
                        if (side == LEFT) refreshCallback.onLeftRefreshing(); else refreshCallback.onRightRefreshing();
                    }
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }
}
