// Stand-in for the SmartRefreshLayout copy in RongCloud IMKit: pull-to-refresh on SwipeRefreshLayout. The lists load
// whole, so load-more has nothing to fetch.
package io.rong.imkit.widget.refresh;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.rong.imkit.widget.refresh.api.RefreshLayout;
import io.rong.imkit.widget.refresh.listener.OnLoadMoreListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public void setRefreshHeader(RongRefreshHeader header) { }

    public void setRefreshFooter(RongRefreshHeader footer) { }

    public void setOnRefreshListener(final io.rong.imkit.widget.refresh.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() { listener.onRefresh(SmartRefreshLayout.this); }
        });
    }

    /**
     * The listener is dropped, so load-more never fires; SmartRefreshLayout calls it when pulled
     * up at the list's end.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) { }

    @Override
    public void finishRefresh() { setRefreshing(false); }

    @Override
    public void finishLoadMore() { }
}
