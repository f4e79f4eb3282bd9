/*
 * getView builds a fresh ProgressBar from the parent's context on each call, which
 * HorizontalRefreshLayout places on the chosen side.
 */
package com.lorrizo.chat.wdiget.HorizontalRefreshLayout.refreshhead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

// 横向刷新的头部：一个转圈的进度条；startDirection 0 在左边，1 在右边
public class MaterialRefreshHeader {
    public MaterialRefreshHeader(int startDirection) {
    }

    public View getView(ViewGroup parent) {
        return new ProgressBar(parent.getContext());
    }
}
