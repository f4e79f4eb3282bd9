/*
 * Builds one clickable child per adapter item and keeps the set of selected positions, toggling a
 * position on each click and refusing new selections once the limit is reached.
 */
package com.lorrizo.chat.wdiget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.LinkedHashSet;
import java.util.Set;

// 可点选的标签流：点一下选中/取消，最多选 maxSelectCount 个（-1 不限）
public class TagFlowLayout extends FlowLayout {
    /**
     * Selected positions in the order they were picked; cleared whenever a new adapter is set.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(selected);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> toggle(v, position));
            addView(tag);
        }
    }

    private void toggle(View tag, int position) {
        boolean check = !selected.contains(position);
        // A limit below zero means unlimited; with a limit of 2 and {0, 3} selected, tapping 5 is
        // ignored, while tapping 3 still deselects it.
        if (check && maxSelectCount >= 0 && selected.size() >= maxSelectCount) {
            return;
        }
        if (check) selected.add(position); else selected.remove(position);
        tag.setSelected(check);
        if (tag instanceof Checkable) ((Checkable) tag).setChecked(check);
    }
}
