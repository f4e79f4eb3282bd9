/*
 * Builds a progress bar and a message over a white, clickable background and starts hidden. Each
 * show call switches between the two children and makes the view visible. Sibling views hidden for
 * a state are remembered and made visible again by showContent.
 */
package com.lorrizo.chat.wdiget.StateView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在内容上的状态页：加载中、空数据、加载失败点击重试。showContent 隐藏自己，露出内容。
 * 放在 LinearLayout 里时，显示状态期间把排在它后面的同级控件隐藏（注入时放在第一个）。
 */
public class StateView extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView messageView;
    private OnRetryClickListener retryClickListener;
    /**
     * Only siblings this view itself hid, so views the page had hidden stay hidden after
     * showContent.
     */
    private final List<View> hiddenSiblings = new ArrayList<>();

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundColor(Color.WHITE);
        // Clickable so taps on a shown state do not fall through to the content beneath.
        setClickable(true);
        setVisibility(GONE);
    }

    /** 加到 Activity 的内容区之上；hasActionBar 时留出标题栏的高度 */
    public static StateView inject(Activity activity, boolean hasActionBar) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StateView stateView = new StateView(activity);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (hasActionBar) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // With hasActionBar the top margin equals the theme's action bar height, leaving
                // that strip uncovered; if the theme has no such attribute the margin stays 0.
                lp.topMargin = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
        }
        content.addView(stateView, lp);
        return stateView;
    }

    /** 加到 view 上：ViewGroup 直接作为子控件加入，普通 View 则和 StateView 一起包进 FrameLayout */
    public static StateView inject(View view, boolean hasActionBar) {
        StateView stateView = new StateView(view.getContext());
        // Lists, scroll views and RecyclerViews are wrapped instead of given an extra child; a
        // LinearLayout gets the StateView at index 0 so show can hide every later sibling, while
        // other groups add it last so it draws on top.
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)
                && !(view instanceof android.widget.ScrollView) && !(view instanceof androidx.recyclerview.widget.RecyclerView)) {
            ((ViewGroup) view).addView(stateView, view instanceof LinearLayout ? 0 : -1,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The view's own layout params and position move to the wrapper, so the parent lays it
            // out as before; a view with no parent gets a StateView that is not attached anywhere.
            parent.removeView(view);
            FrameLayout wrapper = new FrameLayout(view.getContext());
            wrapper.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            wrapper.addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(wrapper, index, lp);
        }
        return stateView;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
        for (View v : hiddenSiblings) {
            v.setVisibility(VISIBLE);
        }
        hiddenSiblings.clear();
    }

    public void showLoading() {
        show(true, null);
        // Clears the retry handler; the view stays clickable, so taps are swallowed.
        setOnClickListener(null);
    }

    /** type 为页面传入的空数据类别，这里统一显示“暂无数据” */
    public void showEmpty(int type) {
        show(false, "暂无数据");
        setOnClickListener(null);
    }

    public void showRetry() {
        show(false, "加载失败，点击重试");
        setOnClickListener(v -> {
            if (retryClickListener != null) {
                // Switches to loading before the callback, which also clears this handler so a
                // second tap cannot trigger another retry; with no retry listener the tap does
                // nothing.
                showLoading();
                retryClickListener.onRetryClick();
            }
        });
    }

    private void show(boolean loading, String message) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        messageView.setText(message);
        if (getParent() instanceof LinearLayout) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Only currently visible siblings are hidden and recorded, so calling show again
                // does not record the same view twice.
                if (child.getVisibility() == VISIBLE) {
                    child.setVisibility(GONE);
                    hiddenSiblings.add(child);
                }
            }
        } else {
            // Outside a LinearLayout the view is raised to the top of its parent's drawing order
            // instead.
            bringToFront();
        }
        setVisibility(VISIBLE);
    }
}
