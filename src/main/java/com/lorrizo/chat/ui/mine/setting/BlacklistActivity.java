/*
 * Lists blocked users in a four-column grid with pull-to-refresh and load-more paging, and removes
 * an entry when it is tapped. BlacklistPresenter loads the pages. showMoreBlacklist receives a
 * reply that replaces the list, and showBlacklist receives one that appends to it. Both compare
 * loadedCount with the server's total to decide whether more can be loaded. The shared
 * blacklistBeans list is the adapter's data, and every change to it is pushed with setData.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.BlacklistResponse;
import com.lorrizo.chat.ui.mine.adapter.BlacklistAdapter;
import com.lorrizo.chat.ui.mine.presenter.BlacklistPresenter;
import com.lorrizo.chat.ui.mine.view.BlacklistView;
import com.lorrizo.chat.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends BaseActivity<BlacklistPresenter> implements View.OnClickListener, BlacklistView {

    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;


    private BlacklistAdapter blacklistAdapter;
    private List<BlacklistResponse.BlackBean> blacklistBeans;

    /**
     * Starts at 0, is incremented when a load-more page arrives and reset to 0 by onRefresh.
     */
    private int currentPage = 0;
    /**
     * Counts the entries received since the last full reload and is compared with the server
     * total. For example, pages of 10, 10 and 5 against a total of "25" turn load-more off after
     * the third page.
     */
    private int loadedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void initData2() {
        initViews();
        initData();
    }


    private void initData() {
        // The loading state stays until showMoreBlacklist or showMessage replaces it.
        stateView.showLoading();
        blacklistBeans = new ArrayList<>();
        if (blacklistAdapter == null) {
            blacklistAdapter = new BlacklistAdapter(this, blacklistBeans);
        } else {
            blacklistAdapter.setData(blacklistBeans);
        }
        recyclerView.setAdapter(blacklistAdapter);

        // This is the first request, made while currentPage is still 0.
        presenter.loadFirstPage();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one received, for example page 1 after a reload
                // and page 2 after one appended page.
                presenter.loadBlacklist(currentPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // loadedCount is left unchanged here; showMoreBlacklist resets it when the reload
                // arrives.
                currentPage = 0;
                presenter.loadFirstPage();
            }
        });

        blacklistAdapter.setOnItemClickListener(new BlacklistAdapter.BlacklistItemClickListener() {
            @Override
            public void onItemClick(BlacklistResponse.BlackBean blackBean) {
                // The entry leaves the list only when the presenter calls showBlackItem.
                presenter.removeBlack(blackBean);
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(this);
    }

    @Override
    protected BlacklistPresenter createPresenter() {
        return new BlacklistPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void showBlacklist(BlacklistResponse blacklistResponse) {
        if (blacklistResponse == null || blacklistResponse.getList() == null || blacklistResponse.getList().size() == 0) {
            // An empty or missing page turns off further loading and keeps the rows already shown.
            refreshLayout.setNoMoreData(true);
        } else {
            // 上拉加载
            refreshLayout.finishLoadMore();
            currentPage++;
            // The total arrives as a string and is parsed here, before the count comparison below.
            int total = Integer.parseInt(blacklistResponse.getTotal());

            List<BlacklistResponse.BlackBean> list = blacklistResponse.getList();
            blacklistBeans.addAll(list);
            blacklistAdapter.setData(blacklistBeans);

            loadedCount += list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void showBlackItem(BlacklistResponse.BlackBean blackBean) {
        // List.remove matches by BlackBean.equals, so nothing is removed unless an equal bean is
        // in the list.
        blacklistBeans.remove(blackBean);
        blacklistAdapter.setData(blacklistBeans);
    }

    @Override
    public void showMessage(String text) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Any message here is handled as a failure: both refresh animations stop and empty state 1
        // is shown, but the text itself is not displayed.
        stateView.showEmpty(1);
    }

    @Override
    public void showMoreBlacklist(BlacklistResponse blacklistResponse) {
        refreshLayout.setEnableRefresh(true);
        if (blacklistResponse == null || blacklistResponse.getList() == null || blacklistResponse.getList().size() == 0) {
            refreshLayout.finishRefresh();
            // An empty reload clears earlier rows and resets the count before the empty state is
            // shown.
            blacklistBeans.clear();
            blacklistAdapter.setData(blacklistBeans);
            loadedCount = 0;
            stateView.showEmpty(8);
        } else {
            // 下拉刷新
            refreshLayout.finishRefresh();
            stateView.showContent();

            int total = Integer.parseInt(blacklistResponse.getTotal());

            List<BlacklistResponse.BlackBean> list = blacklistResponse.getList();
            blacklistBeans.clear();
            blacklistBeans.addAll(list);
            blacklistAdapter.setData(blacklistBeans);

            // The count is set to this page's size rather than added to, because the list was just
            // replaced.
            loadedCount = list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }

    }

    @Override
    public void showToast(String s) {
        ToastUtils.show(this, "" + s);
    }
}
