/*
 * Callback interface HorizontalRefreshLayout calls once a side's refresh starts.
 */
package com.lorrizo.chat.wdiget.HorizontalRefreshLayout;

// 横向刷新的回调：从左边或右边拉出并松手后触发
public interface RefreshCallBack {
    void onLeftRefreshing();

    void onRightRefreshing();
}
