/*
 * Shows a paged list of the users the current user follows, and lets the user set a remark (alias)
 * for each one. Requests go through FollowPresenter with an empty user id, and results return
 * through the FollowView callbacks. A refresh replaces the shared follows list and a load-more
 * appends to it, and each successful page is cached under "cache_followlist". A broadcast on
 * "update_follow_list", registered in initView and unregistered in onViewDestroyed, forces a
 * reload of the first page. Editing a remark opens an EditDialog; the remark field tracks the
 * typed text, and a changed value is sent through setAliasName when the dialog is cancelled.
 */
package com.lorrizo.chat.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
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
import com.lorrizo.chat.ui.news.adapter.FollowListAdapter;
import com.lorrizo.chat.ui.news.view.FollowView;
import com.lorrizo.chat.util.dialog.EditDialog;
import com.lorrizo.chat.util.ToastUtils;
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
 * 关注
 *
 */
public class FollowFragment extends BaseFragment implements FollowView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The single list handed to the adapter: showFollowList clears and refills it,
     * showMoreFollowList appends to it, and the same list is what gets cached.
     */
    private List<FollowResponse.FollowBean> follows;
    private FollowListAdapter adapter;
    /**
     * Assigned in createPresenter, so every cache read or write depends on the presenter having
     * been created first.
     */
    private CacheManager cacheManager;

    /**
     * 备注对话框
     */
    private EditDialog remarkDialog;

    /**
     * 分页索引
     */
    private int pageIndex = 0;
    /**
     * 已经加载的内容数量
     */
    private int loadedCount = 0;
    /**
     * 对话框保持的备注
     */
    private String remark;


    @Override
    protected FollowPresenter createPresenter() {
        cacheManager = CacheManager.getInstance(getContext());
        return new FollowPresenter();
    }

    @Override
    public void onViewDestroyed() {
        // Undoes the registration made in initView under the same key, so the receiver stops
        // calling into the presenter once the view is gone.
        BroadcastManager.getInstance(getContext()).unregister("update_follow_list");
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
        // 注册广播事件
        BroadcastManager.getInstance(getContext()).register("update_follow_list", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An outside update behaves like a pull-to-refresh: paging goes back to 0 and the
                // first page is requested again.
                pageIndex = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });


        // The loading state stays up until showFollowList, showCachedList, showError or
        // showRetryView replaces it.
        stateView.showLoading();

        follows = new ArrayList<>();
        if (adapter == null){
            // Passes true as the third argument, where FansFragment passes false.
            adapter = new FollowListAdapter(getActivity(), follows,true);
        }else {
            // A reused adapter is pointed at the new follows list, so later clear and addAll calls
            // act on the list it displays.
            adapter.setFollows(follows);
        }
        recyclerView.setAdapter(adapter);
        ((FollowPresenter) presenter).refreshFollowList("");

        // 下拉刷新和上拉加载
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request, so the first load-more after a
                // refresh asks for page 1.
                pageIndex++;
                ((FollowPresenter) presenter).loadMoreFollowList(pageIndex,"");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });
        // 列表项的点击监听
        adapter.setOnItemClickListener(new FollowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final String userId, String nickname) {
                // The chat target is "heihei" followed by the user id; the nickname is joined to
                // "", so a null nickname becomes the text "null".
                RongIM.getInstance().startPrivateChat(getContext(), "heihei"+ userId, ""+nickname);
            }

            @Override
            public void onEditClick(int position, final String userId, final String remark) {
                // The field starts as the original remark. The final parameter of the same name
                // keeps the original, and onCancel compares the two.
                FollowFragment.this.remark = remark;

                // 弹出设置备注的对话框
                remarkDialog = new EditDialog(getContext(), 1.0f, Gravity.BOTTOM);
                remarkDialog.setFullWidthWrapHeight();
                remarkDialog.show();

                // 设置备注内容
                remarkDialog.setInputText(remark);
                // 设置最长8个字符
                remarkDialog.setMaxLength(8);
                remarkDialog.setHintText("（备注支持：2-8为字符、中英文、数字）");
                remarkDialog.setTitleText("昵称备注");

                // 对话框对于回调事件的监听
                remarkDialog.setOnDialogListener(new EditDialog.TextInputListener() {
                    @Override
                    public void onInputChanged(String content) {
                        // Each edit overwrites the field, so when the dialog closes it holds the
                        // last text typed.
                        FollowFragment.this.remark = content;
                    }
                });
                // 对话框取消的监听
                remarkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // The alias is only submitted from this cancel listener. Example: the original
                    // is "Tom"; typing "Tommy" and dismissing sends setAliasName(userId, "Tommy"),
                    // while leaving "Tom" unchanged sends nothing.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 如果备注没有变化 就不动
                        if (FollowFragment.this.remark.equals(remark)){
                            return;
                        }else {
                            // 如果不一样 就提交修改后的备注
                            ((FollowPresenter) presenter).setAliasName(userId,FollowFragment.this.remark);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showFollowList(FollowResponse response) {
        // Load-more is enabled before the empty check, so it also applies to empty results; the
        // refresh finishes on both paths.
        refreshLayout.setEnableLoadMore(true);
        // A null or empty first page ends the refresh and shows empty state 4. follows,
        // loadedCount and the cache are left as they were.
        if (response == null || response.getList() == null|| response.getList().size() == 0){
            refreshLayout.finishRefresh();
            // 刷新空白页
            stateView.showEmpty(4);
            return;
        }

        refreshLayout.finishRefresh();
        stateView.showContent();

        // 总共的数量
        int totalCount = response.getTotal();
        // 真实填充的数据集合
        follows.clear();
        follows.addAll(response.getList());
        // 改变适配器
        adapter.setFollows(follows);
        // 更新缓存
        cacheManager.put("cache_followlist",follows);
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
        // An empty page only marks that there is no more data. pageIndex keeps the value it was
        // raised to in onLoadMore.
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
        cacheManager.put("cache_followlist",follows);

        // Example: loadedCount is 10, a page of 10 makes it 20, which is less than 25, so more can
        // load; a page of 5 then makes it 25, and load-more is shut off.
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
        // Reads the list that showFollowList and showMoreFollowList stored; the TypeToken lets
        // Gson rebuild typed FollowBean elements.
        List<FollowResponse.FollowBean> dynamicBeans = (List<FollowResponse.FollowBean>) cacheManager.get("cache_followlist", type);
        if (dynamicBeans == null|| dynamicBeans.size() == 0){
            // 刷新空白页
            stateView.showEmpty(4);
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

        // The error path ends both refresh and load-more, then shows empty state 1 while keeping
        // the current follows.
        stateView.showEmpty(1);
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages, such as the result of setAliasName, are shown as a toast here.
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void showRetryView() {
        stateView.showRetry();
        // The retry listener is set again on every call and always reloads the first page.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                pageIndex = 0;
                ((FollowPresenter) presenter).refreshFollowList("");
            }
        });
    }

    @Override
    public void onRequestFinished() {
        // When the presenter reports that a request has finished, the load-more footer is closed
        // and marked as having no more data.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onDestroy() {
        // Closes a remark dialog that is still open before the fragment is torn down, so its
        // window does not outlive the fragment.
        if (remarkDialog != null&& remarkDialog.isShowing()){
            remarkDialog.dismiss();
        }
        super.onDestroy();
    }
}
