/*
 * Hosts the three VIP tiers as tabs in a ViewPager linked to a TabLayout, and opens on the tab
 * named by the "index" intent extra. The back button finishes the activity.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.store.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titles;
    private List<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * The tab shown first; initData2 reads it from the intent, defaulting to 0.
     */
    private int selectedIndex = 0;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backButton.setOnClickListener(this);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Fragments and titles are parallel lists, so index i in one must match index i in the
        // other.
        fragments.add(new BlueVipFragment());
        fragments.add(new RechargeFragment());
        fragments.add(new GoldVipFragment());

        titles.add("蓝钻VIP");
        titles.add("紫钻VIP");
        titles.add("金钻VIP");


        // The pager adapter is created only once, then reattached to the ViewPager.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initData2() {
        // initViews must run first, because the bound check below reads titles. Example: an extra
        // of 5 with three titles is reset to 0.
        initViews();
        selectedIndex = getIntent().getIntExtra("index", 0);
        if (selectedIndex >= titles.size()) {
            selectedIndex = 0;
        }
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This activity has no presenter of its own.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }
}
