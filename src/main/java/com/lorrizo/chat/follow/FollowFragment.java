/*
 * Shows the user's follow list in a pull-to-refresh RecyclerView. FollowListPresenter loads the
 * data and reports back through the FollowView callbacks. The first page is requested with
 * loadFollowList on start, on pull-to-refresh, on retry and on an "update_follow_list" broadcast,
 * while pulling up requests the next page with loadFollowPage. Each result replaces or extends the
 * shared follows list, pushes it into the adapter and stores it in the cache under
 * "cache_followlist". The reported total then decides whether more pages remain. showLoading
 * restores the cached list, and tapping a row opens a private chat with that user.
 */
package com.lorrizo.chat.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.ui.news.presenter.FollowListPresenter;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment<FollowListPresenter> implements FollowView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The fragment's working list; the adapter holds a separate copy, so each change here is
     * followed by replaceData to make it visible.
     */
    private List<FollowResponse.FollowBean> follows;
    private FollowAdapter adapter;

    private CacheManager cache;

    /**
     * Advanced before each load-more request; the refresh, update and retry handlers reset it to 0.
     */
    private int pageIndex = 0;
    /**
     * Counts the rows received since the last first-page load and is compared with the server
     * total to decide whether load-more stays enabled.
     */
    private int loadedCount = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    protected void initView() {

        // Registered under the same key that onViewDestroyed unregisters, so the receiver lives
        // only as long as the view.
        BroadcastManager.getInstance(getContext()).register("update_follow_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                pageIndex = 0;
                presenter.loadFollowList("");

            }
        });
        stateView.showLoading();

        follows = new ArrayList<>();

        // If initView runs again, the existing adapter is kept and emptied instead of being
        // replaced.
        if (adapter == null) {
            adapter = new FollowAdapter(getActivity(), follows);
        } else {
            adapter.replaceData(follows);
        }
        recyclerView.setAdapter(adapter);

        presenter.loadFollowList("");

        // a: load the next page, b: refresh from the start
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                pageIndex++;
                presenter.loadFollowPage(pageIndex, "");

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                presenter.loadFollowList("");
            }
        });

        adapter.setOnItemClickListener(new FollowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String userId, String nickname) {
                // The chat target is the user id with a fixed prefix; nickname + "" always passes
                // a String, even when the nickname is null.
                RongIM.getInstance().startPrivateChat(getContext(), "heihei" + userId, nickname + "");

            }
        });
    }

    @Override
    protected FollowListPresenter createPresenter() {
        // The cache is obtained here, and the result callbacks and showLoading read or write it,
        // so this must have run before any of them.
        cache = CacheManager.getInstance(getContext());
        return new FollowListPresenter();
    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void loadFollowList(FollowResponse response) {
        refreshLayout.setEnableRefresh(true);
        // A null response, a missing list and an empty list all show the empty state and leave the
        // previous rows in the adapter.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.finishRefresh();
            stateView.showEmpty(4);
        } else {
            refreshLayout.finishRefresh();
            stateView.showContent();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> list = response.getList();
            // A first-page result replaces the whole list rather than appending to it, so a
            // refresh discards earlier pages.
            this.follows.clear();
            this.follows.addAll(list);
            this.adapter.replaceData(follows);

            cache.put("cache_followlist", this.follows);

            // Example: with a total of 25 and a first page of 10, loadedCount is 10, so load-more
            // stays enabled; later pages of 10 and 5 raise it to 25 and disable it.
            loadedCount = list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }

    }

    @Override
    public void loadMoreFollows(FollowResponse response) {
        // An empty page means the end of the list was reached, so load-more is switched off.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            int total = response.getTotal();
            List<FollowResponse.FollowBean> list = response.getList();
            // Appends to the rows already shown, so the cache then holds every page loaded so far.
            this.follows.addAll(list);
            this.adapter.replaceData(follows);

            cache.put("cache_followlist", this.follows);

            loadedCount += list.size();

            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showLoading() {

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // fall back to the cached follow list
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        List<FollowResponse.FollowBean> list = (List<FollowResponse.FollowBean>) cache.get("cache_followlist", type);
        if (list != null && list.size() != 0) {
            stateView.showContent();
            this.follows.clear();
            this.follows.addAll(list);
            this.adapter.replaceData(follows);
        } else {
            stateView.showEmpty(4);
        }



    }

    @Override
    public void hideLoading() {
        // Each call replaces the retry listener, and a retry always restarts from the first page.
        stateView.showRetry();

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {

                pageIndex = 0;
                presenter.loadFollowList("");
            }
        });


    }

    @Override
    public void showFollowMessage(String message) {
        // Stops both spinners before showing the empty state, so neither the refresh header nor
        // the load-more footer stays open.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.showEmpty(1);

    }

    @Override
    public void onViewDestroyed() {
        BroadcastManager.getInstance(getContext()).unregister("update_follow_list");
    }
}
