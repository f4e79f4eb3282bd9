/*
 * Lays tags out in pages the width of the view, each a grid of 2 rows by 4 columns, in one
 * horizontal row of pages. build runs after a post so the width is known. A generation counter
 * makes a post that is overtaken by a newer setData do nothing. On release, the scroll snaps to
 * the nearest page, and fling is disabled so the snap is the only motion. Clicks add or remove the
 * tag text in the selected list.
 */
package com.lorrizo.chat.wdiget.FlowLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页横向滑动的标签区：每页 2 行 × 4 个，滑动停下时对齐到整页。
 * 建好后回调 onComplete(页数)，翻页回调 onScroll(页码)。点标签切换选中，getData 返回选中的标签。
 */
public class JLHorizontalScrollView extends HorizontalScrollView {
    protected static final int COLUMNS = 4;
    protected static final int ROWS = 2;
    private final LinearLayout pages;
    private OnCompleteCallback callback;
    private List<String> data;
    /**
     * Keyed by string, so tags with the same text share one entry; getData returns a copy in click
     * order.
     */
    private final List<String> selected = new ArrayList<>();
    private int currentPage;
    /**
     * Raised on each build; a post whose number no longer matches returns without building.
     */
    private int buildGeneration;

    public interface OnCompleteCallback {
        void onComplete(int count);

        void onScroll(int shouldChecked);
    }

    public JLHorizontalScrollView(Context context) {
        this(context, null);
    }

    public JLHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        addView(pages);
    }

    public void setData(List<String> data, OnCompleteCallback callback) {
        this.data = data;
        selected.clear();
        build(data.size(), callback);
    }

    public List<String> getData() {
        return new ArrayList<>(selected);
    }

    protected View createItem(int position) {
        // data is read when the post runs, so the list passed to setData must still hold size
        // items then.
        final String text = data.get(position);
        final TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(dp(6), dp(6), dp(6), dp(6));
        tag.setSingleLine();
        styleTag(tag, false);
        tag.setOnClickListener(v -> {
            boolean check = !selected.contains(text);
            if (check) selected.add(text); else selected.remove(text);
            styleTag(tag, check);
        });
        return tag;
    }

    private void styleTag(TextView tag, boolean checked) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(15));
        // Stroke width is 1px, not 1dp; checked tags use the highlight color for both the border
        // and the text.
        bg.setStroke(1, checked ? Color.parseColor("#FF5C8D") : Color.LTGRAY);
        tag.setBackground(bg);
        tag.setTextColor(checked ? Color.parseColor("#FF5C8D") : Color.DKGRAY);
        tag.setSelected(checked);
    }

    protected void build(final int size, OnCompleteCallback callback) {
        // Kept in a field so touch handling reports page changes to the latest caller.
        this.callback = callback;
        pages.removeAllViews();
        currentPage = 0;
        // Returns to the first page straight away, so no old scroll position is left over a new
        // set of pages.
        scrollTo(0, 0);
        final int generation = ++buildGeneration;
        post(() -> {
            if (generation != buildGeneration) return;
            int pageWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int perPage = COLUMNS * ROWS;
            // Ceiling division: 10 tags at 8 per page give 2 pages, and 0 tags give 0.
            int pageCount = (size + perPage - 1) / perPage;
            for (int p = 0; p < pageCount; p++) {
                LinearLayout page = new LinearLayout(getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                for (int r = 0; r < ROWS; r++) {
                    LinearLayout row = new LinearLayout(getContext());
                    for (int c = 0; c < COLUMNS; c++) {
                        int index = p * perPage + r * COLUMNS + c;
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        lp.setMargins(dp(4), dp(4), dp(4), dp(4));
                        // Empty placeholder views take up the leftover cells, so the equal weights
                        // keep the columns on a partial page lined up with full pages.
                        row.addView(index < size ? createItem(index) : new View(getContext()), lp);
                    }
                    page.addView(row);
                }
                pages.addView(page, new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Reports the page count, including 0 for empty data.
            if (this.callback != null) this.callback.onComplete(pageCount);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Rounds to the nearest page: with a 1000px width, scrollX 1499 goes to page 1 and
            // 1500 to page 2.
            int page = Math.round(getScrollX() / (float) getWidth());
            smoothScrollTo(page * getWidth(), 0);
            // onScroll fires only when the snapped page differs from the last one.
            if (page != currentPage) {
                currentPage = page;
                if (callback != null) callback.onScroll(page);
            }
        }
        return result;
    }

    @Override
    public void fling(int velocityX) {
        // 不惯性滑动，由 onTouchEvent 对齐到整页
    }

    /**
     * The cast truncates: 6dp at density 2.75 gives 16px.
     */
    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
