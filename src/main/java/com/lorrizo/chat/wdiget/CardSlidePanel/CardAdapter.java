/*
 * Supplies CardSlidePanel with the card layout, the item count and the binding for each visible
 * card. The panel registers itself through setObserver, so notifyDataSetChanged makes it bind its
 * cards again.
 */
package com.lorrizo.chat.wdiget.CardSlidePanel;

import android.graphics.Rect;
import android.view.View;

// CardSlidePanel 的数据源：卡片布局、数量、绑定，以及卡片上可拖动的区域
public abstract class CardAdapter {
    /**
     * Only one observer is held; the latest panel given this adapter replaces any earlier one.
     */
    private Runnable observer;

    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    /**
     * A null result makes the panel use the whole top card; a non-null Rect is tested against
     * touch coordinates in the panel's space.
     */
    public Rect obtainDraggableArea(View view) {
        return null;
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) observer.run();
    }
}
