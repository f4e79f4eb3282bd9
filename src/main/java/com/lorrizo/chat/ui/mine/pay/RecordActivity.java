/*
 * Lists income or spending records, with pull-to-refresh, load-more paging and a filter for all
 * records or one of the last three months. initData2 runs initViews and then initData. initData
 * builds the month labels and their date strings, then requests the first unfiltered page.
 * selectedDate, pageIndex and loadedCount are shared by the date menu, the refresh listener and
 * the presenter callbacks. showRecords replaces the list and showMoreRecords appends to it.
 * Comparing loadedCount with the server's total decides whether load-more stays enabled.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.RecordResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.adapter.RecordAdapter;
import com.lorrizo.chat.ui.mine.presenter.RecordPresenter;
import com.lorrizo.chat.ui.mine.view.RecordView;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Description: 收益/消费记录页面
 */
public class RecordActivity extends BaseActivity<RecordPresenter> implements View.OnClickListener, RecordView {

    private ImageView backButton;
    private TextView titleText;
    private StateView stateView;

    private LinearLayout dateToggleLayout;
    private TextView menuText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recordList;
    private LinearLayout dateLayout;
    private TextView allRecordsText;
    private TextView thisMonthText;
    private TextView lastMonthText;
    private TextView monthBeforeLastText;
    /**
     * "year-month-1" strings sent as the filter for the three month entries. The month is not
     * zero-padded, so April is "Y-4-1".
     */
    private String thisMonthDate;
    private String lastMonthDate;
    private String monthBeforeLastDate;
    /**
     * Current filter; an empty string means all records. Refresh, load-more and the date menu all
     * read it.
     */
    private String selectedDate = "";
    /**
     * Whether the month dropdown is shown. It starts false, matching the dropdown hidden in
     * initViews.
     */
    private boolean dateListOpen = false;
    /**
     * Number of load-more pages added since the last first-page load.
     */
    private int pageIndex = 0;
    private RecordAdapter adapter;
    /**
     * Backing list given to the adapter. It is cleared and refilled on refresh and appended to on
     * load-more.
     */
    private List<RecordResponse.IncomeBean> incomeList;
    /**
     * Number of records held so far, compared with the server total to decide whether more pages
     * remain.
     */
    private int loadedCount = 0;

    /**
     * 初始化View
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        stateView = (StateView) findViewById(R.id.stateView);

        dateToggleLayout = (LinearLayout) findViewById(R.id.date_layout_toggle);
        menuText = (TextView) findViewById(R.id.menu_text);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recordList = (RecyclerView) findViewById(R.id.recyclerview);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        allRecordsText = (TextView) findViewById(R.id.date_title1);
        thisMonthText = (TextView) findViewById(R.id.date_title2);
        lastMonthText = (TextView) findViewById(R.id.date_title3);
        monthBeforeLastText = (TextView) findViewById(R.id.date_title4);

        backButton.setOnClickListener(this);
        dateToggleLayout.setOnClickListener(this);
        allRecordsText.setOnClickListener(this);
        thisMonthText.setOnClickListener(this);
        lastMonthText.setOnClickListener(this);
        monthBeforeLastText.setOnClickListener(this);

        dateLayout.setVisibility(View.GONE);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page index rises by one per successful load-more. Choosing a date or
                // refreshing resets it to 0, so the first load-more after that asks for page 1.
                presenter.loadMoreRecords(pageIndex + 1, selectedDate);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // loadedCount is not reset here, because showRecords sets it from the new first
                // page.
                pageIndex = 0;
                presenter.loadMonthRecords(selectedDate);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
    }

    /** 初始化数据 */
    private void initData() {
        // A stored sex of "1" titles the page as income, and any other value as spending.
        if (PrefHelper.getString("sex").equals("1")) {
            titleText.setText("收益记录");
        } else {
            titleText.setText("消费记录");
        }
        stateView.showLoading();

        //日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        thisMonthText.setText(currentYear + "年" + currentMonth + "月");
        thisMonthDate = currentYear + "-" + currentMonth + "-1";

        // In January both earlier months fall in the previous year: December and November.
        if (currentMonth == 1) {
            lastMonthText.setText((currentYear - 1) + "年12月");
            lastMonthDate = (currentYear - 1) + "-12-1";

            monthBeforeLastText.setText((currentYear - 1) + "年11月");
            monthBeforeLastDate = (currentYear - 1) + "-11-1";
        } else {
            lastMonthText.setText(currentYear + "年" + (currentMonth - 1) + "月");
            lastMonthDate = currentYear + "-" + (currentMonth - 1) + "-1";
        }

        // In January neither branch runs, so the November value set above stays. In February the
        // month before last is December of the previous year. In May the two earlier months are
        // Y-4-1 and Y-3-1.
        if (currentMonth == 2) {
            monthBeforeLastText.setText((currentYear - 1) + "年12月");
            monthBeforeLastDate = (currentYear - 1) + "-12-1";
        } else if (currentMonth > 2) {
            monthBeforeLastText.setText(currentYear + "年" + (currentMonth - 2) + "月");
            monthBeforeLastDate = currentYear + "-" + (currentMonth - 2) + "-1";
        }

        // A fresh empty list goes to the adapter before the first request, so callbacks always
        // have a list to clear or extend.
        incomeList = new ArrayList<>();
        if (adapter == null) {
            adapter = new RecordAdapter(incomeList);
        } else {
            adapter.setData(incomeList);
        }
        recordList.setAdapter(adapter);

        // The first request uses the empty filter, so the page opens on all records.
        presenter.loadMonthRecords("");
    }

    /** 事件监听处理 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                RecordActivity.this.finish();
                break;
            case R.id.date_layout_toggle:

                if (dateListOpen) {
                    dateLayout.setVisibility(View.GONE);
                } else {
                    dateLayout.setVisibility(View.VISIBLE);
                }
                dateListOpen = !dateListOpen;
                break;
            case R.id.date_title1:
                // Each date entry does the same steps: set the filter, reset both counters,
                // request page one, show the chosen label and close the dropdown.
                selectedDate = "";
                pageIndex = 0;
                loadedCount = 0;
                presenter.loadMonthRecords(selectedDate);

                menuText.setText("全部记录");
                dateLayout.setVisibility(View.GONE);
                dateListOpen = false;
                break;
            case R.id.date_title2:
                selectedDate = thisMonthDate;
                pageIndex = 0;
                loadedCount = 0;
                presenter.loadMonthRecords(selectedDate);

                menuText.setText(thisMonthText.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateListOpen = false;
                break;
            case R.id.date_title3:
                selectedDate = lastMonthDate;
                pageIndex = 0;
                loadedCount = 0;
                presenter.loadMonthRecords(selectedDate);
                menuText.setText(lastMonthText.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateListOpen = false;
                break;
            case R.id.date_title4:
                selectedDate = monthBeforeLastDate;
                pageIndex = 0;
                loadedCount = 0;
                presenter.loadMonthRecords(selectedDate);
                menuText.setText(monthBeforeLastText.getText().toString());
                dateLayout.setVisibility(View.GONE);
                dateListOpen = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData2() {
        initViews();
        initData();
    }

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    /** 加载错误*/
    @Override
    public void showError(String error) {
        // Both finish calls stop whichever spinner is running, and showContent replaces the
        // loading view. Records already listed are kept.
        stateView.showContent();

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

    }

    /** 加载更多 */
    @Override
    public void showMoreRecords(RecordResponse recordResponse) {
        // An empty or missing page marks the end without moving pageIndex, so a later load-more
        // asks for the same page again.
        if (recordResponse == null || recordResponse.getIncomelist() == null || recordResponse.getIncomelist().size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {

            refreshLayout.finishLoadMore();
            // Example with a total of 25: pages of 10, 10 and 5 bring loadedCount to 10, 20 and
            // 25, and at 25 load-more is turned off.
            pageIndex++;

            int total = recordResponse.getTotal();
            List<RecordResponse.IncomeBean> incomelist = recordResponse.getIncomelist();
            incomeList.addAll(incomelist);
            adapter.setData(incomeList);

            loadedCount += incomelist.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }

    }

    /** 刷新 */
    @Override
    public void showRecords(RecordResponse recordResponse) {
        refreshLayout.finishRefresh();
        // An empty first page clears any records left from the previous filter and shows the empty
        // state.
        if (recordResponse == null || recordResponse.getIncomelist() == null || recordResponse.getIncomelist().size() == 0) {

            incomeList.clear();
            adapter.setData(incomeList);

            stateView.showEmpty(8);
        } else {

            stateView.showContent();

            int total = recordResponse.getTotal();
            List<RecordResponse.IncomeBean> incomelist = recordResponse.getIncomelist();

            incomeList.clear();
            incomeList.addAll(incomelist);
            adapter.setData(incomeList);

            // The count restarts from the first page, so a later load-more adds to this value.
            loadedCount = incomelist.size();

            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
