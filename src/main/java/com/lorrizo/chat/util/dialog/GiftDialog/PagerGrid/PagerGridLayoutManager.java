/*
 * Lays out items as pages of rows × columns equal cells that fill the padded RecyclerView area,
 * and scrolls them along one axis by a single pixel offset. onLayoutChildren and the scroll
 * methods clamp that offset to the page range and then re-fill. Each fill scraps every view and
 * lays out only the page under the offset plus the next one. Page-count and page-selection changes
 * go to PageChangeListener. The package-private helpers let PagerGridSnapHelper turn the offset
 * into target pages.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页网格：每页 rows 行 × columns 列，按页横向（HORIZONTAL）或纵向（VERTICAL）滚动。
 * 页数变化回调 onPageCountChanged，停在新的一页时回调 onPageSelected。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    private final int rows;
    private final int columns;
    private final int orientation;
    /**
     * Pixels scrolled from the start of page 0 along the scroll axis; page p starts at p *
     * pageLength().
     */
    private int offset;
    /**
     * -1 until the first layout, so the first page count is always reported, even when it is 0.
     */
    private int pageCount = -1;
    /**
     * -1 so the first page selection is always reported.
     */
    private int currentPage = -1;
    private PageChangeListener pageChangeListener;

    public interface PageChangeListener {
        void onPageCountChanged(int pageSize);

        void onPageSelected(int pageIndex);
    }

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    int perPage() {
        return rows * columns;
    }

    /**
     * Size inside the padding along the scroll axis; one page spans exactly this many pixels.
     */
    int pageLength() {
        return orientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int getOffset() {
        return offset;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Ceiling division: for example, 10 items with 2 × 4 = 8 per page give (10 + 7) / 8 = 2
        // pages.
        int pages = (state.getItemCount() + perPage() - 1) / perPage();
        // Keeps the offset in [0, (pages - 1) * pageLength]. A shrunk data set, or a scrollToPage
        // past the end, therefore lands on the last page.
        offset = Math.max(0, Math.min(offset, Math.max(0, pages - 1) * pageLength()));
        fill(recycler, state);
        if (pages != pageCount) {
            pageCount = pages;
            if (pageChangeListener != null) pageChangeListener.onPageCountChanged(pages);
        }
        // Nearest page to the offset; Math.max(1, …) avoids dividing by zero before the view has a
        // size.
        if (pages > 0) selectPage(Math.round(offset / (float) Math.max(1, pageLength())));
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every fill starts from an empty view, so each scroll step lays out all visible cells
        // again.
        detachAndScrapAttachedViews(recycler);
        int length = pageLength();
        // Nothing is laid out before the view has a size or when there are no items.
        if (length <= 0 || state.getItemCount() == 0) return;
        int itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        // Only the page containing the offset and the page after it are bound. For example, an
        // offset of 1.5 pages with 8 per page binds positions 8 to 23.
        int firstPage = offset / length;
        int end = Math.min(state.getItemCount(), (firstPage + 2) * perPage());
        for (int i = firstPage * perPage(); i < end; i++) {
            int page = i / perPage();
            int index = i % perPage();
            int left = getPaddingLeft() + (index % columns) * itemWidth;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            // Moves each cell by its page's start minus the offset, so the cells follow the
            // scroll.
            if (orientation == HORIZONTAL) left += page * length - offset; else top += page * length - offset;
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The limit uses the pageCount from the last layout. The delta is clipped so the offset
        // stays in [0, max], and the clipped amount is returned as consumed; at offset 0 a delta
        // of -30 consumes 0.
        int max = Math.max(0, pageCount - 1) * pageLength();
        int consumed = Math.max(-offset, Math.min(delta, max - offset));
        offset += consumed;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // When scrolling stops, the page nearest the offset becomes the selected page.
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageLength() > 0) {
            selectPage(Math.round(offset / (float) pageLength()));
        }
    }

    private void selectPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (pageChangeListener != null) pageChangeListener.onPageSelected(page);
        }
    }

    public void scrollToPage(int page) {
        // Applied on the next layout, where onLayoutChildren clamps it to the last page.
        offset = Math.max(0, page) * pageLength();
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPage(position / perPage());
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the direction matters: -1, 0 or +1 along the scroll axis toward the page holding
        // the target position.
        int diff = targetPosition / perPage() * pageLength() - offset;
        int sign = Integer.signum(diff);
        return orientation == HORIZONTAL ? new PointF(sign, 0) : new PointF(0, sign);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        androidx.recyclerview.widget.LinearSmoothScroller scroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Pixels from the current offset to the start of the position's page, along the scroll axis;
     * the snap helper scrolls by this amount.
     */
    int[] distanceToPageOf(int position) {
        int diff = position / perPage() * pageLength() - offset;
        return orientation == HORIZONTAL ? new int[]{diff, 0} : new int[]{0, diff};
    }
}
