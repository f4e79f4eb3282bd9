/*
 * Shows a paged list of the current user's fans. Each request goes through FollowPresenter with
 * the id from UserInfo2, and the results come back through the FollowView callbacks. A refresh
 * replaces the shared follows list and a load-more appends to it, and each successful page writes
 * the whole list to the cache under "cache_fanslist" for showCachedList to read back. The
 * pull-to-refresh listeners and the callbacks share pageIndex and loadedCount. cacheManager is
 * only set in createPresenter, so every cache access depends on that having run first.
 */
package com.lorrizo.chat.ui.news;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.ui.news.presenter.FollowPresenter;
import com.lorrizo.chat.ui.news.adapter.FollowListAdapter;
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
 *
 * 粉丝
 *
 */
public class FansFragment extends BaseFragment implements FollowView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The single list handed to the adapter: showFollowList clears and refills it,
     * showMoreFollowList appends to it, and the same list is what gets cached.
     */
    private List<FollowResponse.FollowBean> follows;
    private FollowListAdapter adapter;
    /**
     * Assigned in createPresenter, not in initView, so it is null until the presenter has been
     * created.
     */
    private CacheManager cacheManager;

    /**
     * 分页索引
     */
    private int pageIndex = 0;
    /**
     * 已经加载的内容数量
     */
    private int loadedCount = 0;

    @Override
    protected FollowPresenter createPresenter() {
        cacheManager = CacheManager.getInstance(getContext());
        return new FollowPresenter();
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends,container,false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    protected void initView(){
        // The loading state stays up until showFollowList, showCachedList, showError or
        // showRetryView replaces it.
        stateView.showLoading();

        follows = new ArrayList<>();
        // follows is a new list on every initView, but an existing adapter is kept as it is, so it
        // only sees this list after the next setFollows call.
        if (adapter == null){
            // Passes false as the third argument, where FollowFragment passes true for its own
            // list.
            adapter = new FollowListAdapter(getActivity(), follows,false);
        }
        recyclerView.setAdapter(adapter);
        ((FollowPresenter) presenter).refreshFollowList(UserInfo2.getInstance().getUserId());

        // 下拉刷新和上拉加载
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request, so the first load-more after a
                // refresh asks for page 1, the next for page 2, and so on.
                pageIndex++;
                ((FollowPresenter) presenter).loadMoreFollowList(pageIndex,UserInfo2.getInstance().getUserId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh resets paging, so the next load-more asks for page 1 again.
                pageIndex = 0;
                ((FollowPresenter) presenter).refreshFollowList(UserInfo2.getInstance().getUserId());
            }
        });
        // 列表项的点击监听
        adapter.setOnItemClickListener(new FollowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String userId, String nickname) {
                    // The chat target is "heihei" followed by the user id; the nickname is joined
                    // to "", so a null nickname becomes the text "null".
                    RongIM.getInstance().startPrivateChat(getContext(), "heihei"+ userId, ""+nickname);
            }

            @Override
            public void onEditClick(int position, String userId, String remark) {

            }
        });
    }

    @Override
    public void showFollowList(FollowResponse response) {
        // A null or empty first page ends the refresh and shows the empty state. follows,
        // loadedCount and the cache keep their old values.
        if (response == null || response.getList() == null|| response.getList().size() == 0){
            // 刷新空白页
            refreshLayout.finishRefresh();
            stateView.showEmpty(3);
            return;
        }

        stateView.showContent();
        refreshLayout.finishRefresh();

        // 总共的数量
        int totalCount = response.getTotal();
        // 真实填充的数据集合
        follows.clear();
        follows.addAll(response.getList());
        // 改变适配器
        adapter.setFollows(follows);
        // 更新缓存
        cacheManager.put("cache_fanslist",follows);
        // 更新已经加载的数量
        loadedCount = response.getList().size();
        // 看有没有加载完成
        if (loadedCount < totalCount){
            // Example: total 25 and a first page of 10 gives loadedCount 10, which is less than
            // 25, so load-more stays enabled.
            refreshLayout.setNoMoreData(false);
        }else {
            refreshLayout.setNoMoreData(true);
        }

    }

    @Override
    public void showMoreFollowList(FollowResponse response) {
        // An empty page only marks that there is no more data. pageIndex keeps the raised value it
        // was given in onLoadMore.
        if (response == null|| response.getList() == null || response.getList().size() == 0){
            // 设置为没有更多数据 不再加载
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();

        // 总数量
        int totalCount = response.getTotal();
        // 真实的数据
        follows.addAll(response.getList());

        adapter.setFollows(follows);
        // 更新缓存
        cacheManager.put("cache_fanslist",follows);

        // Example: loadedCount is 10, a page of 10 makes it 20, which is less than 25, so more can
        // load; a further page of 5 makes it 25, and load-more is shut off.
        loadedCount += response.getList().size();
        // 是否全部加载完成
        if (loadedCount < totalCount){
            refreshLayout.setNoMoreData(false);
        }else {
            // 如果全部加载完成
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showCachedList() {
        // 刷新完成
        refreshLayout.finishRefresh();
        // 加载完成
        refreshLayout.finishLoadMore();

        // 读取缓存
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {}.getType();
        // Reads the list written by showFollowList and showMoreFollowList; the Gson TypeToken
        // keeps the element type so the beans come back typed.
        List<FollowResponse.FollowBean> dynamicBeans = (List<FollowResponse.FollowBean>) cacheManager.get("cache_fanslist", type);

        if (dynamicBeans == null|| dynamicBeans.size() == 0){
            // 刷新空白页
            stateView.showEmpty(3);
            return;
        }
        //填充数据
        stateView.showContent();

        // 真实填充的数据集合
        follows.clear();
        follows.addAll(dynamicBeans);
        // 改变适配器
        adapter.setFollows(follows);
    }

    @Override
    public void showError(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // The error path ends both refresh and load-more, then shows empty state 1 without
        // clearing follows.
        stateView.showEmpty(1);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showRetryView() {
        stateView.showRetry();
        // The retry listener is set again on every call and always restarts from the first page.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex = 0;
                ((FollowPresenter) presenter).refreshFollowList(UserInfo2.getInstance().getUserId());
            }
        });
    }

    /**
     * Does nothing here, unlike FollowFragment, which closes load-more at this point.
     */
    @Override
    public void onRequestFinished() {
    }
}
