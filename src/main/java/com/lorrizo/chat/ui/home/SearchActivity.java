/*
 * Runs an advanced user search screen. A filter form with radio groups, a date toggle, a city
 * picker and a free-text dialog fills six filter strings, which submit, pull-to-refresh and
 * load-more pass to SearchPresenter. The presenter answers through the SearchView callbacks, which
 * swap the form for the result list and track paging in pageIndex and size. City data is parsed
 * from the bundled province.json on a worker thread and handed to the picker through mHandler. The
 * city row opens the picker only after isCityReady is set. Free-text terms are kept as AppDatabase
 * search history, whose rows can refill the text field.
 */
package com.lorrizo.chat.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.JsonBean;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.db.Entity.SearchHistory;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.home.adapter.SearchHistoryAdapter;
import com.lorrizo.chat.ui.home.adapter.SearchResultAdapter;
import com.lorrizo.chat.ui.home.feed.SearchPresenter;
import com.lorrizo.chat.ui.home.view.SearchView;
import com.lorrizo.chat.util.JsonFileReader;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.EditDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 高级搜索页面
 */
public class SearchActivity extends BaseActivity<SearchPresenter> implements View.OnClickListener, SearchView, RadioGroup.OnCheckedChangeListener{
    private ImageView ivBack;
    private LinearLayout llForm;
    private FrameLayout flAnchor;

    //主播筛选
    private RadioButton rbPush;
    private RadioButton rbMoods;
    private RadioButton rbNew;

    //土豪筛选
    private FrameLayout flRicher;
    private RadioButton rbMoney;
    private RadioButton rbReward;
    private RadioButton rbCharm;

    private RadioButton rbSingle;
    private RadioButton rbMarriage;
    private RadioButton rbDivorced;

    private FrameLayout flDate;
    private RadioButton rbDate;

    private RelativeLayout rlCity;
    private TextView tvCity;

    private RelativeLayout rlOther;
    private TextView tvOther;

    private TextView tvSubmit;  //搜索
    private TextView tvReset;   //重置

    private RadioGroup rgAnchor;//主播筛选
    private RadioGroup rgRicher;//土豪筛选
    private RadioGroup rgMarry; //婚姻状况筛选

    private FrameLayout flList;
    //搜索历史
    private RecyclerView historyRecyclerview;
    //搜索列表
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list shared with resultAdapter: showSearchResult replaces its contents and
     * appendSearchResult adds to them.
     */
    private List<SearchResponse.ListBean> searchResults = new ArrayList<>();
    /**
     * Holds the history rows read from AppDatabase in initData; a history delete removes the row
     * from this list and from the database together.
     */
    private List<SearchHistory> historyList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Number of the last result page received; it is 0 after a new search or refresh and goes up
     * only when a non-empty extra page arrives.
     */
    private int pageIndex = 0;
    /**
     * Count of results loaded so far, compared with the server total to decide whether load-more
     * stays enabled.
     */
    private int size = 0;

    //可能需要过滤的条件
    private String basex="";//条件1
    private String rankx="";//条件2
    private String wedx="";//条件3
    private String timex="";//条件4
    private String cityx="";//条件5
    private String otherx = "";//条件6

    private PayDialog2 payDialog;
    private EditDialog editDialog;

    private com.bigkoo.pickerview.view.OptionsPickerView pvNoLinkOptions;//城市选择
    /**
     * The three lists are parallel: province i has its city names at cityInfoList[i] and city j's
     * districts at areaInfoList[i][j], the shape the picker takes for its three columns.
     */
    private ArrayList<JsonBean> provinceInfoList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityInfoList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaInfoList = new ArrayList<>();
    /**
     * Created at most once, so a repeated MSG_LOAD_CITY does not start a second parse.
     */
    private Thread thread;//城市加载线程
    /**
     * Message codes handled by mHandler: the activity sends LOAD, and the worker thread sends
     * READY or ERROR.
     */
    private final static int MSG_LOAD_CITY = 0x0001;//城市加载
    private final static int MSG_CITY_READY = 0x0002;//城市加载完毕
    private final static int MSG_LOAD_ERROR = 0x0003;//城市加载失败
    /**
     * Set on the main thread once the picker has its lists; until then the city row ignores
     * clicks.
     */
    private boolean isCityReady = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CITY://开始读取城市
                    if (thread == null) {//子线程读取城市
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_CITY_READY://城市读取完毕
                    // Runs after initJsonData has filled all three lists, so the picker receives
                    // complete data.
                    pvNoLinkOptions.setPicker(provinceInfoList, cityInfoList,areaInfoList);
                    isCityReady = true;
                    break;
                case MSG_LOAD_ERROR:
                    // A parse failure leaves the lists empty, so the city row is disabled and the
                    // picker cannot be opened.
                    rlCity.setEnabled(false);
                    break;
            }
        }
    };

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    /**
     * 启动入口
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData2() {
        // Views must be bound before initData, which sets adapters and listeners on them.
        bindViews();
        initData();
    }

    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void hideLoading() {

    }


    /**********************loadData*******************************/


    /**
     * 数据初始化
     */
    private void initData() {
        // The load is queued rather than run inline, so the loader thread starts only when the
        // Handler reaches the message. By then pvNoLinkOptions below has been built for
        // MSG_CITY_READY to use.
        mHandler.sendEmptyMessage(MSG_LOAD_CITY);
        // The form shows first; the list replaces it only when a search returns results.
        llForm.setVisibility(View.VISIBLE);
        flList.setVisibility(View.GONE);
        List<SearchHistory> temList = AppDatabase.getInstance().getSearchHistory();
        // A null result from the database leaves the history list empty.
        if (temList != null){
            historyList.addAll(temList);
        }
        //初始化recyclerView
        if(resultAdapter == null){
            // The third argument starts empty and later receives otherx through updateData.
            resultAdapter = new SearchResultAdapter(this, searchResults,"");
        }else {
            resultAdapter.updateData(searchResults, "");
        }

        resultAdapter.setListener(new SearchResultAdapter.SearchResultListener() {
            @Override
            public void onRechargeRequired(int coinNeed) {
                // Shows the recharge dialog with the coin amount the adapter reports as needed.
                showCoinDialog(coinNeed);
            }

            @Override
            public void onFollowClick(int position, String uid) {
                // The position is passed along so a successful follow can come back through
                // selectTab and mark that row.
                presenter.followUser(position, uid);
            }
        });
        recyclerView.setAdapter(resultAdapter);

        //初始化搜索历史记录
        if (historyAdapter == null){
            historyAdapter = new SearchHistoryAdapter(this, historyList);
        }else {
            historyAdapter.replaceData(historyList);
        }
        historyRecyclerview.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new SearchHistoryAdapter.HistoryActionListener() {
            @Override
            public void onHistoryClick(SearchHistory history) {//点击搜索历史条目
                // Copies the history text into the text row, so it becomes otherx on the next
                // submit.
                tvOther.setText(history.getHistory());
            }
            @Override
            public void onHistoryDelete(SearchHistory history) {//删除此搜索历史
                // The entry is removed from memory, from the database (matched by its text) and
                // from the adapter, so the three stay consistent.
                historyList.remove(history);
                AppDatabase.getInstance().deleteSearchHistory(history.getHistory());
                historyAdapter.replaceData(historyList);
            }
        });

        //城市选择控件初始化
        pvNoLinkOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the province and city indexes are used, so the chosen district is ignored.
                // Just the city name is shown, and submit then sends it as cityx.
                String tx = cityInfoList.get(options1).get(option2);
                tvCity.setText(tx);
            }
        }).setTitleText("城市选择")
                .setTitleColor(0xFF323232)
                .setBgColor(0xFFFFFFFF).setTitleBgColor(0xFFF5F5F5)
                .setSubmitColor(0xFFFF9704)
                .setCancelColor(0xFFC8C8C8)
                .setDividerColor(0xFFE6E6E6)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .setContentTextSize(20)
                .build();

        //搜索条件输入弹框

        editDialog = new EditDialog(this, 1.0F, Gravity.BOTTOM);
        editDialog.setFullWidthWrapHeight();
        editDialog.setTitleText("搜索");
        editDialog.setHintText("可输入ID，呢称，爱好，职业等");
        editDialog.setMaxLength(16);
        editDialog.setOnDialogListener(new EditDialog.TextInputListener() {
            @Override
            public void onInputChanged(String text) {
                // Each text change is copied into tvOther, the only place submit reads the
                // free-text filter from.
                tvOther.setText(text);
            }
        });
    }

    /**
     * 视图绑定
     */
    private void bindViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llForm = (LinearLayout) findViewById(R.id.ll_form);
        flAnchor = (FrameLayout) findViewById(R.id.fl_anchor);

        rbPush = (RadioButton) findViewById(R.id.rb_push);
        rbMoods = (RadioButton) findViewById(R.id.rb_moods);
        rbNew = (RadioButton) findViewById(R.id.rb_new);

        flRicher = (FrameLayout) findViewById(R.id.fl_richer);

        rbMoney = (RadioButton) findViewById(R.id.rb_money);
        rbReward = (RadioButton) findViewById(R.id.rb_reward);
        rbCharm = (RadioButton) findViewById(R.id.rb_charm);

        rbSingle = (RadioButton) findViewById(R.id.rb_single);
        rbMarriage = (RadioButton) findViewById(R.id.rb_marriage);
        rbDivorced = (RadioButton) findViewById(R.id.rb_divorced);

        flDate = (FrameLayout) findViewById(R.id.fl_date);
        rbDate = (RadioButton) findViewById(R.id.rb_date);

        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        tvCity = (TextView) findViewById(R.id.tv_city);

        rlOther = (RelativeLayout) findViewById(R.id.rl_other);
        tvOther = (TextView) findViewById(R.id.tv_other);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvReset = (TextView) findViewById(R.id.tv_reset);

        rgAnchor = (RadioGroup) findViewById(R.id.rg_anchor);
        rgRicher = (RadioGroup) findViewById(R.id.rg_richer);
        rgMarry = (RadioGroup) findViewById(R.id.rg_marry);

        flList = (FrameLayout) findViewById(R.id.fl_list);//列表
        historyRecyclerview = (RecyclerView) findViewById(R.id.recyclerview_history);//历史记录
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.VERTICAL);
        historyRecyclerview.setLayoutManager(manager1);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);//刷新
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);//结果
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager2);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // The next page is requested, so starting from 0 the first load-more asks for
                // page 1. pageIndex advances only when that page arrives.
                presenter.searchPage(basex,rankx,wedx,timex,cityx,otherx, pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh restarts paging and reloads page 0 with the current filter strings;
                // the reply arrives in showSearchResult.
                pageIndex = 0;
                presenter.search(basex,rankx,wedx,timex,cityx,otherx);
            }

        });

        // All three groups share onCheckedChanged, which maps the checked button id to its filter
        // string.
        rgAnchor.setOnCheckedChangeListener(this);
        rgRicher.setOnCheckedChangeListener(this);
        rgMarry.setOnCheckedChangeListener(this);

        ivBack.setOnClickListener(this);
        rbDate.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlOther.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvReset.setOnClickListener(this);

        // The stored sex value decides which filter sections exist: "1" hides the anchor and date
        // sections, and any other value hides the richer section.
        if (PrefHelper.getString("sex").equals("1")) {
            flAnchor.setVisibility(View.GONE);
            flDate.setVisibility(View.GONE);
        }else {
            flRicher.setVisibility(View.GONE);
        }

    }


    /********************************搜索主页*********************************/

    /**
     * 显示搜索结果
     */
    @Override
    public void showSearchResult(SearchResponse response) {
        // Ends the pull-to-refresh spinner whether or not results came back.
        refreshLayout.finishRefresh();
        // Earlier results are dropped, because this callback answers a new search or a refresh
        // rather than a page append.
        searchResults.clear();
        // With no results the form stays on screen and only a toast is shown.
        if (response.getList() == null || response.getList().size() == 0) {
            ToastUtils.show(this, "暂无搜索结果");
        } else {
            llForm.setVisibility(View.GONE);
            flList.setVisibility(View.VISIBLE);
            int total = response.getTotal();
            List<SearchResponse.ListBean> list = response.getList();
            searchResults.addAll(list);
            resultAdapter.updateData(searchResults, otherx);
            // size restarts at this page's count. Example: a total of 25 with 10 items gives 10 <
            // 25, so load-more is enabled.
            size = list.size();
            if (size < total) {
                refreshLayout.setNoMoreData(false);//恢复上拉状态
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    /**
     * 追加搜索结果
     */
    @Override
    public void appendSearchResult(SearchResponse response) {
        refreshLayout.finishRefresh();
        // A null or empty page means nothing more is available, so load-more is switched off and
        // pageIndex is not advanced.
        if (response == null || response.getList() == null || response.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            int total = response.getTotal();
            List<SearchResponse.ListBean> list = response.getList();
            searchResults.addAll(list);
            resultAdapter.updateData(searchResults, otherx);
            // Continuing the example, pages of 10 and 5 bring size to 20 and then 25, while
            // pageIndex goes to 1 and then 2. At 25, size is no longer below the total of 25, so
            // load-more turns off.
            size += list.size();
            pageIndex++;
            if (size < total) {//恢复上拉状态
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    /**
     * 关注成功后更新界面
     */
    @Override
    public void selectTab(int position) {
        // position is the one passed to followUser; that row's follow flag is set to "1" and only
        // that row is redrawn.
        if (resultAdapter != null) {
            resultAdapter.getItems().get(position).setIsfollow("1");
            resultAdapter.notifyItemChanged(position);
        }
    }



    /****************************Others*************************************/
    /**
     * 获取金币不足时弹框使用
     */
    private void showCoinDialog(int coinNeed) {
        // A new dialog is built on each call; the field keeps the latest one so onDestroy can
        // dismiss it.
        payDialog = new PayDialog2(this, 1.0F, Gravity.CENTER, coinNeed,"聊币不足哦，无法拨打");
        payDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String reason) {

            }

            @Override
            public void more() {

            }

        });
        payDialog.show();
    }

    /**
     * 请求失败
     */
    @Override
    public void showError(String m) {
        // Both spinners are stopped because the failure may answer either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtils.show(this, m);
    }

    /**********************城市选择********************************/

    private void initJsonData(){
        // Runs on the loader thread: it reads province.json, parses it and then fills the parallel
        // city and area lists.
        JsonFileReader reader = new JsonFileReader();
        String json = reader.read(this,"province.json");
        ArrayList<JsonBean> jsonBean = parseCityJson(json);//用Gson 转成实体
        // The picker's province list now points at the parsed entries; after a parse error this
        // list is empty and the loops below add nothing.
        provinceInfoList = jsonBean;//赋值

        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                cityList.add(jsonBean.get(i).getCityList().get(j).getName());
                ArrayList<String> area_List = new ArrayList<>();
                // A city with no districts gets one empty entry, so every city still has an item
                // in the area column and the area list stays index-aligned with the city list.
                if (jsonBean.get(i).getCityList().get(j).getArea() == null||jsonBean.get(i).getCityList().get(j).getArea().size()==0) {
                    area_List.add("");
                }else
                    area_List.addAll(jsonBean.get(i).getCityList().get(j).getArea());
                province_AreaList.add(area_List);
            }
            cityInfoList.add(cityList);
            areaInfoList.add(province_AreaList);
        }

        // Sent even after a parse error; the main thread then installs the lists and sets
        // isCityReady.
        mHandler.sendEmptyMessage(MSG_CITY_READY);
    }

    /**
     * Parses the JSON array one element at a time with Gson into JsonBean entries. Any exception
     * stops the parse, posts MSG_LOAD_ERROR and returns the entries parsed so far, which may be
     * none.
     */
    public ArrayList<JsonBean> parseCityJson(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_ERROR);
        }
        return detail;
    }


    /*********************ButtonAction*******************************/

    @Override
    public void onCheckedChanged(RadioGroup rgXX, int id) {
        // id is the newly checked button. clearCheck during reset reports -1, which matches no
        // case, so reset empties the strings itself. The isChecked tests skip calls for a button
        // that is not checked.
        switch (id){
            case R.id.rb_push:
                if (rbPush.isChecked()){
                    basex = "push";
                }
                break;
            case R.id.rb_moods:
                if (rbMoods.isChecked()){
                    basex = "moods";
                }
                break;
            case R.id.rb_new:
                if (rbNew.isChecked()){
                    basex = "new";
                }
                break;
            case R.id.rb_money:
                if (rbMoney.isChecked()){
                    rankx = "money";
                }
                break;
            case R.id.rb_reward:
                if (rbReward.isChecked()){
                    rankx = "reward";
                }
                break;
            case R.id.rb_charm:
                if (rbCharm.isChecked()){
                    rankx = "charm";
                }
                break;
            case R.id.rb_single:
                if (rbSingle.isChecked()){
                    wedx = "single";
                }
                break;
            case R.id.rb_marriage:
                if (rbMarriage.isChecked()){
                    wedx = "married";
                }
                break;
            case R.id.rb_divorced:
                if (rbDivorced.isChecked()){
                    wedx = "divorced";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_date://约会筛选
                // The date button sits outside any group and is handled by click; timex follows
                // its checked state, either "yes" or empty.
                if (rbDate.isChecked()){
                    timex = "yes";
                }else
                    timex = "";
                break;

            case R.id.tv_reset://重置
                // Clearing the groups and the date button does not empty the filter strings, so
                // each one is reset here. The two rows get back the placeholder texts that submit
                // treats as unset.
                rgAnchor.clearCheck();
                rgRicher.clearCheck();
                rgMarry.clearCheck();

                rbDate.setChecked(false);
                basex = "";
                rankx = "";
                wedx = "";
                cityx = "";
                timex = "";
                otherx = "";
                tvCity.setText("不限");
                tvOther.setText("选填");
                // Also empties the dialog input, so reopening the dialog shows no old term.
                if (editDialog !=null)
                    editDialog.setInputText("");

                break;
            case R.id.tv_submit://提交搜索
                //选择了城市
                final String cityTx = tvCity.getText().toString().trim();
                if (!cityTx.equals("不限")) {
                    cityx = cityTx;
                }else
                    cityx = "";

                final String superSearch = tvOther.getText().toString().trim();
                if (!superSearch.equals("选填")){
                    otherx = superSearch;
                }else
                    otherx = "";

                //都没有选择
                if (StringUtils.isEmpty(basex) &&StringUtils.isEmpty(rankx) && StringUtils.isEmpty(wedx)
                        &&StringUtils.isEmpty(cityx) && StringUtils.isEmpty(timex) && StringUtils.isEmpty(otherx)){
                    ToastUtils.show(SearchActivity.this, "您还没有选择搜索内容");
                    return;
                }
                //记录
                if (!StringUtils.isEmpty(otherx)){
                    AppDatabase.getInstance().saveSearchHistory(otherx);
                }
                //进入搜索结果
                pageIndex = 0;
                presenter.search(basex,rankx,wedx,timex,cityx,otherx);
                break;

            case R.id.rl_city://城市选择
                // Clicks made before the worker thread finishes do nothing.
                if (isCityReady) {//城市数据加载完毕才可选择
                    if (pvNoLinkOptions != null && !pvNoLinkOptions.isShowing())
                        pvNoLinkOptions.show();
                }
                break;

            case R.id.rl_other://超级搜索
                // The text row toggles the input dialog open and closed.
                if (editDialog != null) {
                    if (editDialog.isShowing())
                        editDialog.dismiss();
                    else{
                        editDialog.show();
                    }

                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        //界面关闭后注意销毁dialog
        if (payDialog != null && payDialog.isShowing())
            payDialog.dismiss();
        if (editDialog != null && editDialog.isShowing())
            editDialog.dismiss();
        if (pvNoLinkOptions != null && pvNoLinkOptions.isShowing())
            pvNoLinkOptions.dismiss();
        super.onDestroy();
    }
}
