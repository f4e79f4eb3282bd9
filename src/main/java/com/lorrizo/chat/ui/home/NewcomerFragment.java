/*
 * Shows newly joined users in a two-column staggered grid with pull-to-refresh and load-more, fed
 * by NewerPresenter. initView requests the first page. showNewerList replaces the list and
 * appendNewerList adds later pages; each compares loadedCount with the server total to enable or
 * stop load-more. pageIndex is reset by pull-to-refresh and by retry, and it advances only when a
 * page arrives. Scroll state changes drive the parent HomeFragment's floating icons unless the
 * kucool preference is 1.
 */
package com.lorrizo.chat.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.HomeNewerResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.home.adapter.HomeNewerAdapter;
import com.lorrizo.chat.ui.home.feed.NewerPresenter;
import com.lorrizo.chat.ui.home.view.HomeNewerView;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NewcomerFragment extends BaseFragment<NewerPresenter> implements HomeNewerView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeNewerAdapter newerAdapter;
    /**
     * Backing list shared with the adapter and refreshed in place.
     */
    private List<HomeNewerResponse.NewerBean> newerList = new ArrayList<>();

    /**
     * Index of the last appended page; load-more asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    private int loadedCount = 0;

    @Override
    protected NewerPresenter createPresenter() {
        return new NewerPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getUserVisibleHint()) {
                    /**
                     * kucool为1时不控制图标显示
                     */
                    if (!PrefHelper.getString("kucool").equals("1")) {
                        // If the parent is missing or is not a HomeFragment, the exception is
                        // caught and only logged, so the list still scrolls normally.
                        try {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                //停止滚动时显示图标,滚动时隐藏
                                ((HomeFragment) getParentFragment()).showIcons();
                            } else {
                                ((HomeFragment) getParentFragment()).hideIcons();
                            }
                        } catch (Exception e) {
                            LogUtil.e("NewcomerFragment not ParentFragment,do nothing");
                        }
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    protected void initView() {
        stateView.showLoading();
        // When the view is rebuilt, the existing adapter is kept and given the retained list
        // before being reattached.
        if (null == newerAdapter) {
            newerAdapter = new HomeNewerAdapter(getContext(), newerList);
        } else {
            newerAdapter.refreshData(newerList);
        }

        recyclerView.setAdapter(newerAdapter);
        presenter.loadNewer();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadNewerPage(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting here means the first load-more after a refresh asks for page 1.
                pageIndex = 0;
                presenter.loadNewer();
            }
        });
    }

    @Override
    public void showNewerList(HomeNewerResponse response) {
        if (response == null) {
            return;
        } else {
            // Reached only with a non-null response; it ends any pending pull-to-refresh before
            // choosing between the empty state and the content.
            refreshLayout.finishRefresh();
            //数据加载成功，但数据为空，则用缺省页提示数据为空
            if (response == null || response.getList() == null || response.getList().size() == 0) {
                //缺省页显示数据为空
                stateView.showEmpty(8);
            } else {
                //数据不为空，显示正常数据
                stateView.showContent();
                // Replaces the list and sets loadedCount to this page's size, while pageIndex is
                // left to the refresh and retry handlers. Example: a total of 30 with a first page
                // of 20 keeps load-more enabled.
                int total = response.getTotal();
                List<HomeNewerResponse.NewerBean> list = response.getList();
                newerList.clear();
                newerList.addAll(list);
                newerAdapter.refreshData(newerList);
                loadedCount = list.size();
                if (loadedCount < total) {
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }

            }
        }
    }

    @Override
    public void appendNewerList(HomeNewerResponse response) {
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            // A null or empty page marks the end of the data; the counters stay as they are.
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            // Example: with 20 of 30 loaded, a page of 10 moves pageIndex to 1 and loadedCount to
            // 30, which equals the total, so load-more is turned off.
            pageIndex = pageIndex + 1;
            int total = response.getTotal();
            List<HomeNewerResponse.NewerBean> list = response.getList();
            newerList.addAll(list);
            newerAdapter.refreshData(newerList);
            loadedCount = loadedCount + list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showError(String error) {
        // Both kinds of pending load are ended because either may be the one that failed; the
        // counters are untouched, so load-more repeats the same page.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(getContext(), error);

    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void hideLoading() {
        // Shows the retry state; a retry resets paging and requests the first page again.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex = 0;
                presenter.loadNewer();
            }
        });
    }

    @Override
    public void onViewDestroyed() {

    }
}
