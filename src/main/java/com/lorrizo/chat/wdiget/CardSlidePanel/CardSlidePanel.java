/*
 * Shows a stack of three reused card views, and isShowing is the adapter index bound to the top
 * one. refresh binds index isShowing + i to cards.get(i) and gives the lower cards an offset and a
 * smaller scale. A drag or vanishOnBtnClick runs flyOut, which advances isShowing and moves the
 * top view to the bottom of the stack. Interception decides on ACTION_DOWN whether a drag may
 * start, and onTouchEvent moves the card until it is released.
 */
package com.lorrizo.chat.wdiget.CardSlidePanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠放的卡片：最上面一张可左右拖动，拖过 1/4 宽度或调用 vanishOnBtnClick 时飞出（0 向左，1 向右），
 * 下一张顶上来。飞出回调 onCardVanish(序号, 方向)，新卡片显示回调 onShow(序号)。
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    /**
     * Only this many views exist, however many items the adapter has; they are bound again as the
     * stack moves.
     */
    private static final int VIEW_COUNT = 3;
    private final List<View> cards = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    /**
     * Adapter index of the top card; it equals getCount once every card has gone, and then nothing
     * can be dragged or flown out.
     */
    private int isShowing = 0;
    private boolean dragging;
    private boolean animating;
    private float downX;
    private float downY;

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);
    }

    public CardSlidePanel(Context context) {
        super(context);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        cardSwitchListener = listener;
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cards.clear();
        isShowing = 0;
        for (int i = 0; i < VIEW_COUNT; i++) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
            // Each new card is put at child index 0, under the earlier ones, so the first card
            // inflated is drawn last and is on top, matching cards.get(0).
            addView(card, 0);
            cards.add(card);
        }
        adapter.setObserver(this::refresh);
        refresh();
        // onShow(0) only fires if the listener was set before setAdapter.
        if (adapter.getCount() > 0 && cardSwitchListener != null) cardSwitchListener.onShow(0);
    }

    /** cards.get(0) 是最上面一张 */
    private void refresh() {
        // If the data shrank below the current position, the panel jumps to the end, where every
        // card is hidden.
        if (isShowing > adapter.getCount()) isShowing = adapter.getCount();
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            int index = isShowing + i;
            card.setTranslationX(0);
            // i = 1 sits 20dp lower at scale 0.95, and i = 2 sits 40dp lower at 0.9.
            card.setTranslationY(i * 20 * getResources().getDisplayMetrics().density);
            card.setRotation(0);
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            if (index < adapter.getCount()) {
                card.setVisibility(VISIBLE);
                adapter.bindView(card, index);
            } else {
                card.setVisibility(INVISIBLE);
            }
        }
    }

    public void vanishOnBtnClick(int type) {
        if (adapter == null || isShowing >= adapter.getCount() || animating) return;
        flyOut(type);
    }

    private void flyOut(final int type) {
        animating = true;
        final View top = cards.get(0);
        // One and a half widths to either side puts the card fully off screen, e.g. -1620px on a
        // 1080px panel.
        float target = (type == VANISH_TYPE_LEFT ? -1.5f : 1.5f) * getWidth();
        top.animate().translationX(target).rotation(type == VANISH_TYPE_LEFT ? -20 : 20).setDuration(250)
                .withEndAction(() -> {
                    int vanished = isShowing;
                    isShowing++;
                    // The flown view becomes the last card and the bottom child, so after refresh
                    // it shows index isShowing + 2.
                    cards.remove(top);
                    cards.add(top);
                    removeView(top);
                    addView(top, 0);
                    refresh();
                    // Cleared before the callbacks, so a listener may call vanishOnBtnClick again
                    // from inside them.
                    animating = false;
                    if (cardSwitchListener != null) {
                        cardSwitchListener.onCardVanish(vanished, type);
                        if (isShowing < adapter.getCount()) cardSwitchListener.onShow(isShowing);
                    }
                }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Decided once per gesture; a card that is animating or a finished stack cannot be
            // grabbed.
            dragging = canDrag(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            // The panel takes over the gesture only after a 10px move, so short taps still reach
            // views on the card.
            return Math.abs(ev.getX() - downX) > 10 || Math.abs(ev.getY() - downY) > 10;
        }
        return false;
    }

    private boolean canDrag(MotionEvent ev) {
        if (adapter == null || animating || isShowing >= adapter.getCount()) return false;
        View top = cards.get(0);
        Rect area = adapter.obtainDraggableArea(top);
        if (area == null) {
            // Layout bounds ignore translation; after refresh the top card has none.
            area = new Rect(top.getLeft(), top.getTop(), top.getRight(), top.getBottom());
        }
        return area.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        View top = cards.get(0);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(ev.getY() - downY);
                // Rotation grows with the drag: half the width gives 10 degrees.
                top.setRotation(dx / getWidth() * 20);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On a 1080px panel a release more than 270px from the touch point flies the card
                // out; anything less springs it back over 200ms.
                if (Math.abs(dx) > getWidth() / 4f) {
                    flyOut(dx < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT);
                } else {
                    top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
                }
                break;
        }
        return true;
    }
}
