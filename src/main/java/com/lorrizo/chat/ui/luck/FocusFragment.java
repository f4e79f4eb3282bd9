/*
 * Shows the signed-in user's follow list with pull-to-refresh and paged load-more, driven by a
 * FollowPresenter that answers through the FollowView callbacks here. Refresh, retry and an
 * "update_follow_list" broadcast all reset page and ask for the first page again. showFollowList
 * replaces the list and showMoreFollowList appends to it; both save the whole list under
 * "cache_followlist" so showCachedList can restore it later. The fragment keeps its own beans list
 * and hands copies to FocusAdapter through replaceBeans, and tapping a row opens a private chat
 * with that user.
 */
package com.lorrizo.chat.ui.luck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.ui.news.presenter.FollowPresenter;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Follow list screen. page counts the pages loaded since the last refresh. loadedCount counts
 * the rows received, which are compared with the server total to decide whether more can be
 * loaded.
 */
public class FocusFragment extends BaseFragment implements FollowView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FocusAdapter adapter;
    private List<FollowResponse.FollowBean> beans;
    private CacheManager cache;
    private int page = 0;
    private int loadedCount = 0;

    @Override
    protected FollowPresenter createPresenter() {
        // The cache is obtained here together with the presenter; the show callbacks below write
        // to it and read from it.
        cache = CacheManager.getInstance(getContext());
        return new FollowPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, container, false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    protected void initView() {
        // Lets other screens ask for a reload; the receiver is unregistered under the same name in
        // onViewDestroyed.
        BroadcastManager.getInstance(getContext()).register("update_follow_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                page = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });

        // The loading state stays until a show callback switches to content, empty or retry.
        stateView.showLoading();
        // A fresh list is made each time the view is built; if the adapter survived from an
        // earlier view, it is emptied along with it so old rows do not show before the first
        // response.
        beans = new ArrayList<>();
        if (adapter == null) {
            adapter = new FocusAdapter(getActivity(), beans);
        } else {
            adapter.replaceBeans(beans);
        }
        recyclerView.setAdapter(adapter);

        ((FollowPresenter) presenter).refreshFollowList("");

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) { //加载更多
                // Asks for the page after the last one loaded; page advances when that page
                // arrives. Refresh and retry reset it to 0, so the first load-more after either
                // asks for page 1.
                ((FollowPresenter) presenter).loadMoreFollowList(page + 1, "");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) { //刷新
                // Resets paging so the first load-more after this refresh asks for page 1.
                page = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });

        adapter.setOnItemClickListener(new FocusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos, String userId, String nickname) {
                // The chat target id is the user id behind a fixed prefix, and the nickname is
                // passed as the chat title.
                RongIM.getInstance().startPrivateChat(getContext(), "heihei" + userId, "" + nickname);
            }
        });
    }

    @Override
    public void onViewDestroyed() {
        // Matches the registration in initView so the receiver does not outlive the view.
        BroadcastManager.getInstance(getContext()).unregister("update_follow_list");
    }

    @Override
    public void showFollowList(FollowResponse response) { //下来刷新
        // Load-more is switched back on after every refresh answer, including an empty one.
        refreshLayout.setEnableLoadMore(true);
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishRefresh();
            stateView.showContent();

            int total = response.getTotal();
            List<FollowResponse.FollowBean> list = response.getList();
            beans.clear();
            beans.addAll(list);
            adapter.replaceBeans(beans);
            cache.put("cache_followlist", beans);

            // Example: a total of 25 and a first page of 10 leave loadedCount at 10, which is
            // below 25, so load-more stays open; two more pages of 10 and 5 bring it to 25 and
            // close it.
            loadedCount = list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false); //开启上拉加载
            } else {
                refreshLayout.setNoMoreData(true); //禁止上拉加载
            }

        } else {
            refreshLayout.finishRefresh();
            // An empty first page shows the empty state instead of the list.
            stateView.showEmpty(4);
        }
    }

    @Override
    public void showMoreFollowList(FollowResponse response) { //上拉加载
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishLoadMore();

            int total = response.getTotal();
            List<FollowResponse.FollowBean> list = response.getList();
            // page only advances when a non-empty page arrives, so after an empty load-more the
            // next request asks for the same page.
            page++;
            beans.addAll(list);
            adapter.replaceBeans(beans);
            cache.put("cache_followlist", beans);

            // Adds to the running count started in showFollowList; the example there shows how it
            // closes load-more.
            loadedCount += list.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false); //开启上拉加载
            } else {
                refreshLayout.setNoMoreData(true); //禁止上拉加载
            }
        } else {
            // An empty page means there is nothing more to fetch, so load-more is closed.
            refreshLayout.setNoMoreData(true); //禁止上拉加载
        }
    }

    @Override
    public void showCachedList() {
        // Both indicators are stopped because this can answer either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // The anonymous TypeToken subclass keeps the generic element type, so the cache can
        // rebuild FollowBean objects; a plain List class would lose it.
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        // The cached list is the whole list as of the last successful refresh or load-more, so it
        // may span several pages.
        List<FollowResponse.FollowBean> list = cache.get("cache_followlist", type);
        if (list != null && list.size() != 0) {
            stateView.showContent();
            beans.clear();
            beans.addAll(list);
            adapter.replaceBeans(beans);
        } else {
            stateView.showEmpty(4);
        }
    }

    @Override
    public void showError(String rr) {
        // Both indicators stop because either kind of request may have been the one that failed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.showEmpty(1);
    }

    @Override
    public void showRetryView() {
        stateView.showRetry();
        // The retry listener is set each time the retry view is shown; a retry resets paging and
        // reloads the first page.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                page = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });
    }

    @Override
    public void showMessage(String rr) {

    }

    @Override
    public void onRequestFinished() {

    }
}
