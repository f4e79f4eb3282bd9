/*
 * Shows the "income" ranking as three RankingListFragment pages ("day", "month", "total") in a
 * ViewPager tied to a TabLayout, with tab titles in the same order as the pages. createView builds
 * the pages and the adapter, then setupTabs links the tabs. On each tab selection it stores the
 * position and broadcasts that page's ranking string under the "ranking" key.
 */
package com.lorrizo.chat.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.store.pager.TabPagerAdapter;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeRankingFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private List<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * Last selected tab index. It starts at 0 to match the first page set in createView and
     * changes only in onTabSelected.
     */
    private int selectedPosition = 0;

    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String ranking;
                selectedPosition = tab.getPosition();
                // Finds the page in the child fragment manager by tab index, so this relies on
                // that list holding the pages in tab order. The cast requires every entry to be a
                // RankingListFragment.
                ranking = ((RankingListFragment) getChildFragmentManager().getFragments().get(selectedPosition)).getRanking();

                // Nothing is broadcast for a page whose ranking string is empty.
                if (!StringUtils.isEmpty(ranking)) {
                    BroadcastManager.getInstance(getContext()).sendString("ranking", ranking);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }


    @Override
    protected android.view.View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_home, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        fragments = new ArrayList<>();
        fragments.add(RankingListFragment.newInstance("income", "day"));
        fragments.add(RankingListFragment.newInstance("income", "month"));
        fragments.add(RankingListFragment.newInstance("income", "total"));
        titles = new ArrayList<>();
        titles.add("日榜");
        titles.add("月榜");
        titles.add("总榜");
        // The adapter is made only on the first view creation; a later createView on the same
        // instance reuses it rather than the lists just built.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 on each side covers all three pages, so none of them is destroyed while
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // Must run after setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // page titles.
        setupTabs();

        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewDestroyed() {

    }
}
