/*
 * Shows the user's own date post: call type, requested abilities, description, start day, a live
 * countdown to its end, the cost and the applicants. DateApplyPresenter loads the post and reports
 * through showDateInfo. Applicants sit in a horizontal list that the user cannot swipe, and the
 * adapter's left and right buttons step between them. Ability codes become labels through
 * abilityMap, which initData fills from cached JSON under cache_ability or else asks the presenter
 * to load. Accepting an applicant goes through applyDate, and showApplyInfo replaces the list with
 * the single applicant passed to it.
 */
package com.lorrizo.chat.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.DateResponse;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.play.adapter.ApplyAdapter;
import com.lorrizo.chat.ui.play.presenter.DateApplyPresenter;
import com.lorrizo.chat.ui.play.view.DateApplyView;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.HorizontalRefreshLayout.HorizontalRefreshLayout;
import com.lorrizo.chat.wdiget.HorizontalRefreshLayout.RefreshCallBack;
import com.lorrizo.chat.wdiget.HorizontalRefreshLayout.refreshhead.MaterialRefreshHeader;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：我的随缘页面
 */
public class MyDateActivity extends BaseActivity<DateApplyPresenter> implements DateApplyView, RefreshCallBack {
    private ImageView backIcon;
    private TextView typeView;
    private TextView abilityView;
    private TextView explainView;
    private TextView dayView;
    private CountdownView countdownView;
    private TextView endTimeTipsView;
    private TextView costView;
    private TextView peopleView;
    private HorizontalRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ApplyAdapter adapter;

    /**
     * Backing list for the adapter: showDateInfo appends to it, showApplyInfo narrows it to one
     * entry, and the click callbacks index into it by adapter position.
     */
    private List<DateResponse.ApplyinfoBean> applyList;
    /**
     * Maps each ability code to its display label; it stays null when no usable cache exists, and
     * then showDateInfo leaves the ability text unset.
     */
    private Map<String, String> abilityMap;

    @Override
    protected void initData2() {
        initViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_date;
    }

    @Override
    protected DateApplyPresenter createPresenter() {
        return new DateApplyPresenter();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        typeView = (TextView) findViewById(R.id.tv_type);
        abilityView = (TextView) findViewById(R.id.tv_ability);
        explainView = (TextView) findViewById(R.id.tv_explain);
        dayView = (TextView) findViewById(R.id.tv_day);
        countdownView = (CountdownView) findViewById(R.id.countdown);
        endTimeTipsView = (TextView) findViewById(R.id.tv_endtime_tips);
        costView = (TextView) findViewById(R.id.tv_cost);
        peopleView = (TextView) findViewById(R.id.tv_people);
        refreshLayout = (HorizontalRefreshLayout) findViewById(R.id.refreshlayout);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // With touch scrolling off, the only way to move between applicants is scrollToPosition
        // from the adapter callbacks.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            // 禁止手动横向滑动
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both side pulls end at once in the callbacks below, so they show the headers but load
        // nothing.
        refreshLayout.setRefreshCallback(this);
        refreshLayout.setRefreshHeader(new MaterialRefreshHeader(0), 0);
        refreshLayout.setRefreshHeader(new MaterialRefreshHeader(1), 1);
    }

    @Override
    public void onLeftRefreshing() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onRightRefreshing() {
        refreshLayout.onRefreshComplete();
    }

    private void initData() {
        stateView.showLoading();
        presenter.loadDateInfo();  // 随缘信息
        String cacheAbility = CacheManager.get(this).get("cache_ability");
        // An empty cache or the literal "{}" counts as no data and triggers a load through the
        // presenter instead.
        if (!StringUtils.isEmpty(cacheAbility) && !cacheAbility.equals("{}")) {
            abilityMap = new HashMap<>();
            // Each key of the cached JSON object becomes a map entry, so {"1":"唱歌"} maps code 1 to
            // that label; a parse error keeps whatever entries were read before it.
            try {
                JSONObject jsonObject = new JSONObject(cacheAbility);

                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = jsonObject.getString(key);
                    abilityMap.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            presenter.loadAbility();
        }

        applyList = new ArrayList<>();
        adapter = new ApplyAdapter(this, applyList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ApplyAdapter.OnApplyActionListener() {
            @Override
            public void onLeftClick(int position) {
                // Shows the neighbouring applicant by jumping one position from the adapter
                // position passed in.
                recyclerView.scrollToPosition(position - 1);
            }

            @Override
            public void onRightClick(int position) {
                recyclerView.scrollToPosition(position + 1);
            }

            @Override
            public void onOkClick(int position) {
                // The post id is read from preferences under dateid, not from the loaded response.
                presenter.applyDate(PrefHelper.getString("dateid", ""), applyList.get(position));
            }

            @Override
            public void onAudioCallClick(int position) {
                // The peer's sex and rate are stored in preferences before the call starts; the
                // callee id is the applicant's userid with the fixed prefix heihei.
                PrefHelper.putString("chatuser_sex", applyList.get(position).getSex());
                PrefHelper.putString("chatuser_audio_rate", applyList.get(position).getVorates());
                RongCallKit.startSingleCall(MyDateActivity.this, "heihei" + applyList.get(position).getUserid(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onVideoCallClick(int position) {
                PrefHelper.putString("chatuser_sex", applyList.get(position).getSex());
                PrefHelper.putString("chatuser_video_rate", applyList.get(position).getVirates());
                RongCallKit.startSingleCall(MyDateActivity.this, "heihei" + applyList.get(position).getUserid(), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showDateInfo(DateResponse response) {
        if (response != null && response.getDateinfo() != null) {
            stateView.showContent();

            DateResponse.DateinfoBean dateinfo = response.getDateinfo();
            // Any scene other than voice is shown as a video call.
            if (dateinfo.getScene().equals("voice")) {  // 类型
                typeView.setText("语音通话");
            } else {
                typeView.setText("视频通话");
            }

            // Ability is a comma-separated list of codes: with codes 1,3 mapped to labels A and B,
            // the text becomes A/B/ with a trailing slash.
            String[] ability = dateinfo.getAbility().split(",");
            StringBuffer stringBuffer = new StringBuffer();
            if (abilityMap != null) {
                for (String result : ability) {
                    stringBuffer.append(abilityMap.get(result) + "/");
                }
                abilityView.setText("" + stringBuffer.toString());
            }

            explainView.setText(dateinfo.getExplain());  // 说明
            dayView.setText(dateinfo.getStartdate());  // 日期

            // enddate is in seconds and is scaled to milliseconds before the current time is
            // subtracted; an end 90 s ahead starts the countdown at 90000 ms.
            long endTime = dateinfo.getEnddate();
            long currentTime = System.currentTimeMillis();// 当前毫秒数
            countdownView.start(endTime * 1000 - currentTime);

            costView.setText(dateinfo.getCash() + "聊币");  // 聊币

            List<DateResponse.ApplyinfoBean> infoList = response.getApplyinfo();  // 列表
            if (infoList != null && infoList.size() != 0) {
                peopleView.setText(infoList.size() + "位");  // 报名人数

                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Applicants are appended to applyList rather than replacing it.
                applyList.addAll(infoList);
                adapter.replaceData(applyList);
            } else {
                peopleView.setText("0位");
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void showApplyInfo(DateResponse.ApplyinfoBean applyinfoBean) {
        // Leaves only the given applicant in the list.
        applyList.clear();
        applyList.add(applyinfoBean);
        adapter.replaceData(applyList);
    }
}
