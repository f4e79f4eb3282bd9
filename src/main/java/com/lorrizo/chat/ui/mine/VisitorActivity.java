/*
 * Shows a paged list of people who viewed the user's profile, with a total count, pull-to-refresh,
 * load-more and clearing that is gated on VIP status. initData2 binds the views, then initData
 * creates the adapter over a single shared visitors list and asks the presenter for the first
 * page. Presenter callbacks either replace that list (showVisitors) or extend it
 * (showMoreVisitors), and both save it to the cache under "cache_visitorlist". hideLoading falls
 * back to that cached copy. pageIndex counts the pages appended after the first, and loadedCount
 * counts the items held, which decides whether load-more stays enabled.
 */
package com.lorrizo.chat.ui.mine;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.VisitorResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.adapter.VisitorAdapter;
import com.lorrizo.chat.ui.mine.presenter.VisitorPresenter;
import com.lorrizo.chat.ui.mine.view.VisitorView;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 访客记录
 */
public class VisitorActivity extends BaseActivity<VisitorPresenter> implements View.OnClickListener,VisitorView {
    private ImageView ivBack;//返回
    private TextView tvDelete;//清空访问记录
    private TextView tvOpenVip;//开通会员
    private TextView tvTips;//总人数提示
    private TextView tvOpenVipTips;//提示
    private RecyclerView recyclerView;//列表
    private VisitorAdapter adapter;
    private List<VisitorResponse.VisitorBean> visitors;
    private SmartRefreshLayout refreshLayout;
    private CacheManager cache;//缓存
    /**
     * 0 for the first page; load-more requests pageIndex + 1, and only a non-empty result advances
     * it.
     */
    private int pageIndex=0;
    /**
     * Items received since the last full load, compared with the server total. For example, with a
     * total of 25, a first page of 10 and one more page of 10, the count is 20 < 25, so load-more
     * stays on.
     */
    private int loadedCount=0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor;
    }

    @Override
    protected VisitorPresenter createPresenter() {
        return new VisitorPresenter();
    }

    @Override
    protected void initData2() {
        // Created before initData because the result callbacks and hideLoading read and write this
        // cache.
        cache = CacheManager.getInstance(this);
        initViews();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        ivBack=findViewById(R.id.iv_back);
        tvDelete=findViewById(R.id.tv_delete);
        tvTips=findViewById(R.id.tv_tips);
        recyclerView=findViewById(R.id.recyclerview);
        tvOpenVipTips=findViewById(R.id.tv_openvip_tips);
        tvOpenVip=findViewById(R.id.tv_open_vip);
        refreshLayout=findViewById(R.id.refreshLayout);
        //垂直
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ivBack.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
        //判断是否开通会员
        if (PrefHelper.getBoolean("vip_violet", false)){
            tvOpenVipTips.setVisibility(View.GONE);
            tvOpenVip.setVisibility(View.GONE);
        }else if (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("anchor").equals("1")){
            tvOpenVipTips.setVisibility(View.GONE);
            tvOpenVip.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        stateView.showLoading();
        // This list object is shared with the adapter, and every callback changes it in place, so
        // the field must keep pointing to the same instance.
        visitors=new ArrayList<>();
        if (adapter == null) {
            adapter= new VisitorAdapter(this, visitors);
        } else {
            adapter.updateVisitors(visitors);
        }
        recyclerView.setAdapter(adapter);
        //获取数据
        presenter.loadFootprints();
        // Refresh and load-more use separate presenter calls, and their results arrive through
        // showVisitors and showMoreVisitors.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMoreFootprints(pageIndex + 1);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting means that a load-more after a refresh asks for page 1 again.
                pageIndex=0;
                presenter.loadFootprints();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete://清空访客记录
                // Allowed users trigger presenter.loadUserStatus, and everyone else gets a dialog
                // offering the VIP screen.
                if (PrefHelper.getBoolean("vip_violet", false)){
                    //清空访问记录
                    presenter.loadUserStatus();
                }else if (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("anchor").equals("1")){
                    //清空访问记录
                    presenter.loadUserStatus();
                }else {
                    CommonDialog dialog = new CommonDialog(VisitorActivity.this, 1f, Gravity.CENTER);
                    dialog.setTitleIcon(R.drawable.prompt_icon_1);
                    dialog.setTipsText("抱歉，需要开通紫钻VIP才能删除访问记录");
                    dialog.setOkText("开通VIP");
                    dialog.setCancelText("取消");
                    dialog.setListener(new CommonDialog.OnCommonListener() {
                        @Override
                        public void onConfirm() {
                            //开通紫钻VIP
                            Intent intent = new Intent(VisitorActivity.this, VipActivity.class);
                            // Passes index 1 to VipActivity, the same extra that the open-VIP
                            // button below sends.
                            intent.putExtra("index",1);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_open_vip://开通会员
                Intent intent = new Intent(VisitorActivity.this, VipActivity.class);
                intent.putExtra("index",1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showStatus(String status) {
        ToastUtils.show(this,status+"");
    }

    @Override
    public void showEmpty() {
        //清空列表
        visitors.clear();
        adapter.updateVisitors(visitors);
    }

    @Override
    public void showVisitors(VisitorResponse visitorResponse) {
        //清空数据，重新加载
        refreshLayout.finishRefresh(true);
        if (null != visitorResponse && null != visitorResponse.getList() && 0 != visitorResponse.getList().size()) {
            stateView.showContent();
            int total = visitorResponse.getTotal();
            tvTips.setText("有" + total + "人看过你哦！");
            List<VisitorResponse.VisitorBean> list = visitorResponse.getList();
            visitors.clear();
            visitors.addAll(list);
            adapter.updateVisitors(visitors);
            //本地保存
            cache.put("cache_visitorlist",visitors);
            loadedCount = list.size();
            // Load-more is only ever switched on here and never off; paging stops through
            // setNoMoreData when a later page comes back empty.
            if (loadedCount < total) {
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            stateView.showEmpty(6);
        }
    }

    @Override
    public void showMoreVisitors(VisitorResponse visitorResponse) {
        if (null != visitorResponse && null != visitorResponse.getList() && 0 != visitorResponse.getList().size()) {
            // Only a non-empty page advances pageIndex and adds to loadedCount, so the next
            // request asks for the following page.
            refreshLayout.finishLoadMore();
            pageIndex++;
            int total = visitorResponse.getTotal();
            List<VisitorResponse.VisitorBean> list = visitorResponse.getList();
            visitors.addAll(list);
            adapter.updateVisitors(visitors);
            //本地保存
            cache.put("cache_visitorlist",visitors);
            loadedCount += list.size();
            if (loadedCount < total) {
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            // A null or empty page marks that no more data exists.
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Both animations are stopped because the message may follow either request. If entries
        // are already listed, a toast is shown instead of replacing them with empty state 1.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (null != visitors && visitors.size()>0) {
            ToastUtils.show(this,"没有更多数据啦");
        } else {
            stateView.showEmpty(1);
        }
    }

    @Override
    public void hideLoading() {
        // Stops both animations and disables further loading, then shows the cached list if one
        // was saved, or empty state 6 otherwise.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(true);
        //读取本地缓存
        Type type = new TypeToken<List<VisitorResponse.VisitorBean>>() {}.getType();
        List<VisitorResponse.VisitorBean> list = cache.get("cache_visitorlist", type);
        if(null!=list && 0 != list.size()) {
            stateView.showContent();
            visitors.clear();
            visitors.addAll(list);
            adapter.updateVisitors(visitors);
        } else {
            stateView.showEmpty(6);
        }
    }
}
