/*
 * Shows a paged list of date entries filtered by status, and lets the user switch between
 * unfinished ("0") and finished ("1") from a bottom popup. DateDetailPresenter answers through the
 * DateDetailView callbacks: showList for a first page, showMoreList for later pages, loadCache to
 * restore from the cache, and showError. Each callback rewrites or extends the one backing list,
 * dateList, before handing it to the adapter, and mirrors that list under a single cache key.
 * Refresh, load-more and status switches all read and reset the shared pageNumber, statusType and
 * loadedCount fields.
 */
package com.lorrizo.chat.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.DateDetailResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.play.adapter.DateAdapter;
import com.lorrizo.chat.ui.play.presenter.DateDetailPresenter;
import com.lorrizo.chat.ui.play.view.DateDetailView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.SelectPopupWindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：随缘的详情
 */
public class DateDetailActivity extends BaseActivity<DateDetailPresenter> implements DateDetailView, View.OnClickListener {
    private ImageView backIcon;
    private TextView titleView;
    private ImageView menuIcon;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private DateAdapter adapter;
    /**
     * Backing list for the adapter, created in initData; the popup listener set up earlier in
     * initViews only touches it when the user makes a choice, which comes after initData has run.
     */
    private List<DateDetailResponse.ListBean> dateList;

    private SelectPopupWindow statusPopup;
    private String[] statusOptions = new String[]{"未完成的", "已完成的"};
    private String statusType = "0";  //0未完成的，1已完成的
    /**
     * Zero-based page index: a refresh or status switch resets it to 0, and each load-more
     * increments it before requesting, so the first pull-up asks for page 1.
     */
    private int pageNumber = 0;
    /**
     * Count of rows received since the last first-page load; it is compared with the server's
     * total to decide whether load-more stays enabled.
     */
    private int loadedCount;

    private CacheManager cacheManager;

    @Override
    protected void initData2() {
        initViews();
        // Assigned before initData because initData starts the first request, and showList and
        // showMoreList write the cache through this field.
        cacheManager = CacheManager.get(this);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_date_detail;
    }

    @Override
    protected DateDetailPresenter createPresenter() {
        return new DateDetailPresenter();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        backIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The options come from statusOptions, so pos 0 maps to unfinished and pos 1 to finished
        // in the switch below.
        statusPopup = new SelectPopupWindow(this, statusOptions, null);
        statusPopup.setOnItemClickListener(new SelectPopupWindow.OnSelectItemListener() {
            @Override
            public void onItemSelected(View contentView, View anchorView, int pos) {
                // Each choice stores statusType before loading, because the refresh and paging
                // callbacks later reuse the stored value.
                // both lists share one Last-Modified; the other list must not answer 304 with this one's cache
                PrefHelper.putString("Last_Modified_join", "");
                pageNumber = 0;
                switch (pos) {
                    case 0:
                        statusType = "0";
                        titleView.setText("未完成的随缘");
                        // Emptying the list and adapter first keeps rows of the previous status
                        // from showing while the new first page loads.
                        dateList.clear();
                        adapter.replaceData(dateList);
                        presenter.loadFirstPage(statusType);
                        break;

                    case 1:
                        statusType = "1";
                        titleView.setText("已完成的随缘");
                        dateList.clear();
                        adapter.replaceData(dateList);
                        presenter.loadFirstPage(statusType);
                        break;
                }

            }
        });
    }

    private void initData() {
        stateView.showLoading();
        dateList = new ArrayList<>();
        // Builds the adapter on first use; otherwise it points the existing adapter at the new
        // empty list.
        if (adapter == null) {
            adapter = new DateAdapter(this, dateList);
        } else {
            adapter.replaceData(dateList);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DateAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {

            }
        });
        // The first page is requested before the refresh listener is attached, and its result
        // arrives through showList.
        presenter.loadFirstPage(statusType);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 0;
                presenter.loadFirstPage(statusType);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNumber++;
                presenter.loadPage(statusType, pageNumber);
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showList(DateDetailResponse response) {
        if (response != null) {
            // Ends the pull-to-refresh animation for any non-null response, including one whose
            // list is empty.
            refreshLayout.finishRefresh();
            if (response.getList() != null && response.getList().size() != 0) {
                stateView.showContent();

                int count = response.getTotal();
                List<DateDetailResponse.ListBean> list = response.getList();
                // A first page replaces everything shown, so a refresh or status switch never
                // mixes old rows with new.
                dateList.clear();
                dateList.addAll(list);
                adapter.replaceData(dateList);
                // The same cache key is written whichever statusType is active; loadCache reads it
                // back.
                cacheManager.put("cache_datedetaillist", dateList); //添加缓存

                // Example: a total of 25 and a first page of 10 set loadedCount to 10, so
                // load-more stays enabled.
                loadedCount = list.size();
                if (loadedCount < count) {
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                stateView.showEmpty(8);
            }
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void loadCache() {
        // Restores the list last written under cache_datedetaillist by showList or showMoreList;
        // the TypeToken supplies the generic element type needed to rebuild ListBean objects.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // 加载缓存
        Type type = new TypeToken<List<DateDetailResponse.ListBean>>() {
        }.getType();
        // This local dateList shadows the field, so the adapter's backing list is reached below as
        // this.dateList.
        List<DateDetailResponse.ListBean> dateList = cacheManager.getObject("cache_datedetaillist", type);
        if (dateList != null && dateList.size() != 0) {
            stateView.showContent();
            this.dateList.clear();
            this.dateList.addAll(dateList);
            adapter.replaceData(this.dateList);
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void showMoreList(DateDetailResponse response) {
        if (response != null && response.getList() != null && response.getList().size() != 0) {
            refreshLayout.finishLoadMore();
            int count = response.getTotal();
            List<DateDetailResponse.ListBean> list = response.getList();
            // Later pages append instead of replacing, and the cache is rewritten with the whole
            // accumulated list.
            dateList.addAll(list);
            adapter.replaceData(dateList);
            cacheManager.put("cache_datedetaillist", dateList); //添加缓存

            // Continuing the example: pages of 10 and 5 bring loadedCount to 25, which equals the
            // total of 25 and turns load-more off.
            loadedCount += list.size();
            if (loadedCount < count) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            // A null or empty page is taken as the end of the data.
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                // Anchored to the window's decor view, so the popup shows at the bottom of the
                // whole screen.
                statusPopup.showAtBottom(getWindow().getDecorView());
                break;
        }
    }
}
