/*
 * Wraps a list for a tag layout and turns each position into a view through getView, which
 * receives both the position and its item.
 */
package com.lorrizo.chat.wdiget.FlowLayout;

import android.view.View;

import java.util.List;

// TagFlowLayout 的数据：每一项由 getView 生成一个标签
public abstract class TagAdapter<T> {
    /**
     * The list is kept as given, not copied; getCount treats null as empty.
     */
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
