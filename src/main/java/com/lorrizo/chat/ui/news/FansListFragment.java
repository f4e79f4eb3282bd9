/*
 * Shows the signed-in user's fans as a paged list in a RecyclerView inside a SmartRefreshLayout,
 * with a StateView for the loading, empty and retry screens. initView requests the first page by
 * user id. The presenter answers through the FollowView callbacks: loadFollowList replaces the
 * rows and loadMoreFollows appends a page. Both write the whole accumulated list to the cache
 * under "cache_fanslist", and showLoading reads that entry back to fill the list. loadedCount is
 * checked against the server's total to decide whether pull-up may ask for more.
 */
package com.lorrizo.chat.ui.news;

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
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.news.adapter.FollowAdapter;
import com.lorrizo.chat.ui.news.presenter.FollowListPresenter;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FansListFragment extends BaseFragment<FollowListPresenter> implements FollowView {
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    /**
     * The one list instance handed to the adapter; every callback clears or appends into it, then
     * passes it to setFollows and caches it whole.
     */
    private List<FollowResponse.FollowBean> followList;
    private FollowAdapter adapter;
    /**
     * Last page loaded. Load-more asks for the next one and advances this when that page arrives;
     * refresh and the retry button set it back to 0.
     */
    private int pageIndex = 0;
    private CacheManager cache;
    /**
     * Rows received since the last first-page load, compared with the response total. For example,
     * a first page of 20 with total 45 leaves load-more on; pages of 20 and then 5 reach 45 and
     * switch it off.
     */
    private int loadedCount = 0;

    @Override
    protected void initView() {
        stateView.showLoading();
        followList = new ArrayList<>();
        // The adapter is built once per fragment instance; the false flag is what distinguishes it
        // from the follow list's adapter.
        if (adapter == null) {
            adapter = new FollowAdapter(getActivity(), followList,false);
        }
        recyclerView.setAdapter(adapter);

        // The first page is asked for with the current user's id, which every load in this class
        // uses.
        presenter.loadFollowList(UserInfo2.getInstance().getUserId());

        //设置刷新加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex advances only in loadMoreFollows when a non-empty page arrives, so an
                // empty or failed load-more asks for the same page again next time.
                presenter.loadFollowPage(pageIndex + 1,UserInfo2.getInstance().getUserId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                presenter.loadFollowList(UserInfo2.getInstance().getUserId());
            }

        });

        adapter.setOnItemClickListener(new FollowAdapter.FollowItemListener() {
            @Override
            public void onItemClick(int position, String userId, String remark) {
                // Opens a private conversation whose target id is the row's userId with a fixed
                // prefix.
                RouteUtils.routeToConversationActivity(getContext(), Conversation.ConversationType.PRIVATE, "heihei"+userId);
            }

            @Override
            public void onEditClick(int position, String userId, String remark) {

            }
        });

    }


    @Override
    public void finishRefresh() {
    }

    @Override
    public void loadFollowList(FollowResponse response) {
        // A null, missing or empty first page shows empty state 3 and clears the current rows.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.finishRefresh();
            followList.clear();
            adapter.setFollows(followList);
            // The empty list is cached too, so a later showLoading shows the empty screen rather
            // than older cached rows.
            cache.put("cache_fanslist", followList);
            stateView.showEmpty(3);
            return;
        }
        stateView.showContent();
        refreshLayout.finishRefresh();
        int total = response.getTotal();
        List<FollowResponse.FollowBean> list = response.getList();
        followList.clear();
        followList.addAll(list);
        adapter.setFollows(followList);
        cache.put("cache_fanslist", followList);
        // A first page restarts the count rather than adding to it.
        loadedCount = list.size();
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }

    }

    @Override
    public void loadMoreFollows(FollowResponse response) {
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            // An empty page ends paging and leaves pageIndex, the rows and the cache unchanged.
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        pageIndex++;
        int total = response.getTotal();
        List<FollowResponse.FollowBean> list = response.getList();
        followList.addAll(list);
        adapter.setFollows(followList);
        cache.put("cache_fanslist", followList);
        loadedCount += list.size();
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }

    }

    /**
     * Stops both refresh indicators and falls back to the cached list; with nothing cached it
     * shows empty state 3 instead.
     */
    @Override
    public void showLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The TypeToken carries the generic element type so the cache can rebuild List<FollowBean>
        // and not a raw list.
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        List<FollowResponse.FollowBean> followLocalList = cache.get("cache_fanslist",type);

        if (followLocalList==null || followLocalList.size()==0){
            stateView.showEmpty(3);
        }else{
            stateView.showContent();
            followList.clear();
            followList.addAll(followLocalList);
            adapter.setFollows(followList);
        }
    }

    @Override
    public void hideLoading() {
        //展示重试按钮
        stateView.showRetry();
        // Retry restarts from the first page, the same as pull-to-refresh.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex=0;
                presenter.loadFollowList(UserInfo2.getInstance().getUserId());
            }
        });
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showFollowMessage(String msg) {
        // Stops both indicators and shows empty state 1; msg is not displayed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.showEmpty(1);
    }


    @Override
    protected FollowListPresenter createPresenter() {
        // The cache is fetched here, alongside the presenter, so it is set whenever a presenter
        // exists.
        cache = CacheManager.getInstance(getContext());
        return new FollowListPresenter();
    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and view ids as FollowListFragment.
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }
}
