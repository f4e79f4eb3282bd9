/*
 * Shows the accounts the user follows as a paged, pull-to-refresh list with cached fallback, using
 * the same FollowView callbacks as the fans list but caching under "cache_followlist" and loading
 * with an empty id. initView registers a receiver for the "update_follow_list" action that reloads
 * from the first page, and onViewDestroyed unregisters it. The edit button on a row opens an
 * EditDialog for a remark: typed text collects in remarkText and is sent through setAliasName when
 * the dialog is cancelled and the text differs. finishRefresh starts a refresh, and showError
 * shows msg as a toast.
 */
package com.lorrizo.chat.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lorrizo.chat.ui.news.adapter.FollowAdapter;
import com.lorrizo.chat.ui.news.presenter.FollowListPresenter;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.util.dialog.EditDialog;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FollowListFragment extends BaseFragment<FollowListPresenter> implements FollowView {
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private List<FollowResponse.FollowBean> followList;
    private FollowAdapter adapter;
    /**
     * Last page loaded; only loadMoreFollows advances it, and every first-page request sets it
     * back to 0.
     */
    private int pageIndex = 0;
    private CacheManager cache;
    /**
     * Rows received since the last first-page load, compared with the response total to switch
     * load-more on or off.
     */
    private int loadedCount = 0;

    @Override
    protected void initView() {
        // An external "update_follow_list" broadcast reloads the list from the first page.
        BroadcastManager.getInstance(getContext()).register("update_follow_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pageIndex = 0;
                presenter.loadFollowList("");
            }
        });
        stateView.showLoading();
        followList = new ArrayList<>();
        if (adapter == null) {
            adapter = new FollowAdapter(getActivity(), followList,true);
        }else{
            adapter.setFollows(followList);
        }
        recyclerView.setAdapter(adapter);

        presenter.loadFollowList("");

        //设置刷新加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadFollowPage(pageIndex + 1,"");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex = 0;
                presenter.loadFollowList("");
            }

        });

        adapter.setOnItemClickListener(new FollowAdapter.FollowItemListener() {
            @Override
            public void onItemClick(int position, String userId, String remark) {
                RouteUtils.routeToConversationActivity(getContext(), Conversation.ConversationType.PRIVATE, "heihei"+userId);
            }

            @Override
            public void onEditClick(int position, String userId, String remark) {
                // Seeded with the current remark so that closing the dialog without typing sends
                // nothing.
                remarkText = remark;
                remarkDialog = new EditDialog(getContext(),1f,80);
                remarkDialog.setFullWidthWrapHeight();
                remarkDialog.show();
                remarkDialog.setInputText(remark);
                // Input is capped at 8 characters.
                remarkDialog.setMaxLength(8);
                remarkDialog.setHintText("（备注支持：2-8为字符、中英文、数字）");
                remarkDialog.setTitleText("昵称备注");
                remarkDialog.setOnDialogListener(new EditDialog.TextInputListener() {
                    @Override
                    public void onInputChanged(String text) {
                        remarkText = text;
                    }
                });
                // The remark is saved only on cancel and only when changed. For example, remark
                // "Tom" edited to "Tommy" calls setAliasName(userId, "Tommy"), while leaving "Tom"
                // makes no call.
                remarkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (remarkText.equals(remark)) return;
                        presenter.setAliasName(userId,remarkText);
                    }
                });
            }
        });

    }

    /**
     * Latest dialog input, overwritten on every edit click and every text change.
     */
    private String remarkText;
    /**
     * Held so onDestroy can dismiss a dialog still on screen instead of leaking its window.
     */
    private EditDialog remarkDialog;

    @Override
    public void onDestroy() {
        if (remarkDialog !=null && remarkDialog.isShowing()) {
            remarkDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finishRefresh() {
        // autoRefresh shows the header and fires onRefresh, which resets pageIndex and reloads
        // page one.
        refreshLayout.autoRefresh();
    }

    @Override
    public void loadFollowList(FollowResponse response) {
        // Pull-to-refresh is re-enabled on every first-page result, empty or not.
        refreshLayout.setEnableRefresh(true);
        // A null, missing or empty first page shows empty state 4 and clears the current rows.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            // A null, missing or empty first page clears the rows, caches the empty list and shows
            // empty state 4.
            refreshLayout.finishRefresh();
            followList.clear();
            adapter.setFollows(followList);
            cache.put("cache_followlist", followList);
            stateView.showEmpty(4);
            return;
        }
        refreshLayout.finishRefresh();
        stateView.showContent();
        int total = response.getTotal();
        List<FollowResponse.FollowBean> list = response.getList();
        followList.clear();
        followList.addAll(list);
        adapter.setFollows(followList);
        cache.put("cache_followlist", followList);
        loadedCount = list.size();
        // Load-more stays available only while fewer rows have arrived than the server's total.
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }

    }

    @Override
    public void loadMoreFollows(FollowResponse response) {
        // An empty page ends paging and leaves pageIndex, the rows and the cache unchanged.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        // pageIndex advances only after a non-empty page, so the next load-more asks for the page
        // after it.
        pageIndex++;
        int total = response.getTotal();
        List<FollowResponse.FollowBean> list = response.getList();
        followList.addAll(list);
        adapter.setFollows(followList);
        cache.put("cache_followlist", followList);
        loadedCount += list.size();
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }

    }

    /**
     * Stops both indicators and shows the cached follow list, or empty state 4 when nothing is
     * cached.
     */
    @Override
    public void showLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The TypeToken keeps the element type so the cache can rebuild the list of FollowBean.
        Type type = new TypeToken<List<FollowResponse.FollowBean>>() {
        }.getType();
        List<FollowResponse.FollowBean> followLocalList = cache.get("cache_followlist", type);

        if (followLocalList == null || followLocalList.size() == 0) {
            stateView.showEmpty(4);
        } else {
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
        // Retry resets paging and reloads the first page.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex=0;
                presenter.loadFollowList("");
            }
        });
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getContext(),msg);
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
        cache = CacheManager.getInstance(getContext());
        return new FollowListPresenter();
    }

    @Override
    public void onViewDestroyed() {
        // Removes the receiver initView registered under this action, so a later initView
        // registers its own in its place.
        BroadcastManager.getInstance(getContext()).unregister("update_follow_list");

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the layout and view ids with FansListFragment.
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return view;
    }
}
