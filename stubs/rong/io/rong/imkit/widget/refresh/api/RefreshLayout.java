// Stand-in for the SmartRefreshLayout copy in RongCloud IMKit: a pull-to-refresh container.
package io.rong.imkit.widget.refresh.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
