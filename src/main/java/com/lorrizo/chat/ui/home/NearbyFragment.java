/*
 * Shows nearby users in a two-column staggered grid with pull-to-refresh and load-more. initView
 * asks the presenter for the first page. The presenter answers through showNearList, which
 * replaces the list, or appendNearList, which adds a later page; both compare loadedCount with the
 * server total to decide whether more pages exist. pageIndex and loadedCount are shared between
 * these callbacks, the refresh listener and the retry handler. Scroll state changes tell the
 * parent HomeFragment to hide or show its floating icons.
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
import com.lorrizo.chat.data.response.HomeNearResponse;
import com.lorrizo.chat.ui.home.adapter.HomeNearAdapter;
import com.lorrizo.chat.ui.home.feed.NearbyPresenter;
import com.lorrizo.chat.ui.home.view.HomeNearView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment<NearbyPresenter> implements HomeNearView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeNearAdapter nearAdapter;
    /**
     * Single backing list handed to the adapter and refreshed in place on each load.
     */
    private List<HomeNearResponse.NearBean> nearList = new ArrayList<>();


    /**
     * Index of the last appended page; load-more requests pageIndex + 1, and the index moves
     * forward only when a page actually arrives.
     */
    private int pageIndex = 0;
    private int loadedCount = 0;

    @Override
    protected NearbyPresenter createPresenter() {
        return new NearbyPresenter();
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
                // The cast to HomeFragment assumes this fragment is hosted as one of its pages;
                // the listener acts only while the page is visible to the user.
                if (getUserVisibleHint()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //停止滚动时显示图标,滚动时隐藏
                        ((HomeFragment) getParentFragment()).showIcons();
                    } else {
                        ((HomeFragment) getParentFragment()).hideIcons();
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
        if (null == nearAdapter) {
            nearAdapter = new HomeNearAdapter(getContext(), nearList);
        } else {
            nearAdapter.refreshData(nearList);
        }
        recyclerView.setAdapter(nearAdapter);
        presenter.loadNearby();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadNearbyPage(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadNearby();
            }
        });
    }

    @Override
    public void showNearList(HomeNearResponse response) {
        if (response == null)
            return;
        refreshLayout.finishRefresh();
        //数据加载成功，但数据为空，则用缺省页提示数据为空
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            //缺省页显示数据为空
            stateView.showEmpty(8);
        } else {
            //数据不为空，显示正常数据
            stateView.showContent();
            // Replaces the list and resets paging. Example: with a total of 45 and a first page of
            // 20, loadedCount becomes 20, which is below 45, so load-more stays enabled.
            int total = response.getTotal();
            List<HomeNearResponse.NearBean> list = response.getList();
            nearList.clear();
            nearList.addAll(list);
            nearAdapter.refreshData(nearList);
            loadedCount = list.size();
            pageIndex = 0;
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void appendNearList(HomeNearResponse response) {
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            // A null or empty page marks the end of the data and leaves pageIndex and loadedCount
            // unchanged.
            refreshLayout.setNoMoreData(true);

        } else {
            refreshLayout.finishLoadMore();
            // Example: with 20 of 45 items loaded, a page of 20 moves pageIndex to 1 and
            // loadedCount to 40, so more remain; a final page of 5 reaches 45 and turns load-more
            // off.
            pageIndex = pageIndex + 1;
            int total = response.getTotal();
            List<HomeNearResponse.NearBean> list = response.getList();
            nearList.addAll(list);
            nearAdapter.refreshData(nearList);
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
        // Either a refresh or a load-more may be pending, so both are finished; the paging
        // counters stay unchanged, so the next load-more requests the same page again.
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
        // Switches to the retry state; a retry resets paging and reloads the first page.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex = 0;
                presenter.loadNearby();
            }
        });
    }

    @Override
    public void onViewDestroyed() {

    }
}
