/*
 * Snaps a PagerGridLayoutManager to page starts. RecyclerView asks it for the view to snap to when
 * idle and for a target position on a fling. The snap distance is the layout manager's pixel gap
 * to that position's page. Any other layout manager gets a zero distance, no snap view and
 * NO_POSITION.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog.PagerGrid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

// 配合 PagerGridLayoutManager 按整页停靠：松手后停到最近的一页，快速甩动翻到前/后一页
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return new int[2];
        return ((PagerGridLayoutManager) layoutManager).distanceToPageOf(layoutManager.getPosition(targetView));
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return null;
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() <= 0) return null;
        // First item of the page nearest the offset; an offset of 1.4 pages with 8 per page gives
        // position 8.
        int first = Math.round(manager.getOffset() / (float) manager.pageLength()) * manager.perPage();
        return manager.findViewByPosition(first);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return RecyclerView.NO_POSITION;
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        if (manager.pageLength() <= 0 || manager.getItemCount() == 0) return RecyclerView.NO_POSITION;
        // Integer division picks the page whose start is at or before the offset, and only a
        // positive velocity moves one page on. For example, at offset 1.5 pages, a forward fling
        // targets page 2 and a backward one targets page 1.
        int page = manager.getOffset() / manager.pageLength();
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        if (velocity > 0) page++;
        // Caps the target at the last page; 17 items with 8 per page give (17 - 1) / 8 = page 2.
        int lastPage = (manager.getItemCount() - 1) / manager.perPage();
        return Math.min(page, lastPage) * manager.perPage();
    }
}
