/*
 * Shows three goddess ranking lists (day, month and total) in a ViewPager driven by a TabLayout,
 * each page a RankingListFragment built from a category and mode pair. When the user switches
 * tabs, the selected list's ranking string is sent again on the "ranking" broadcast key, so the
 * personal ranking panel can follow the period on screen. currentTab is exposed so an enclosing
 * fragment can find which inner list is showing.
 */
package com.lorrizo.chat.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.store.pager.TabPagerAdapter;
import com.lorrizo.chat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingHomeFragment extends BaseFragment
{
    //指示器
    private TabLayout tabLayout;
    //viewpager
    private ViewPager viewPager;
    private List<BaseFragment> tabFragments;
    private List<String> tabTitles;
    private TabPagerAdapter pagerAdapter;

    //当前tab页
    private int currentTab = 0;

    @Override
    protected void initView()
    {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View container_view = inflater.inflate(R.layout.fragment_ranking_home, container, false);
        tabLayout = container_view.findViewById(R.id.tab_indicator);
        viewPager = container_view.findViewById(R.id.viewpager);
        tabFragments = new ArrayList<>();
        // These category and mode strings must match the cases RankingListFragment switches on,
        // since they set both the request and the unit label; "goddess" with "month" gives 月魅力值.
        tabFragments.add(RankingListFragment.newInstance("goddess", "day"));
        tabFragments.add(RankingListFragment.newInstance("goddess", "month"));
        tabFragments.add(RankingListFragment.newInstance("goddess", "total"));
        tabTitles = new ArrayList<>();
        // Titles pair with tabFragments by index, so both lists must keep the same order and
        // length.
        tabTitles.add("日榜");
        tabTitles.add("月榜");
        tabTitles.add("总榜");
        if (pagerAdapter == null)
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with only three pages keeps every list fragment alive, so each one loads
        // once and its ranking stays readable from onTabSelected.
        viewPager.setOffscreenPageLimit(3);
        setupTabs();
        return container_view;
    }

    private void setupTabs()
    {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                currentTab = tab.getPosition();
                // Takes the child at the tab's index and casts it, so this relies on the child
                // fragment manager holding exactly these list fragments in tab order.
                RankingListFragment fragment = (RankingListFragment) getChildFragmentManager().getFragments().get(currentTab);
                String ranking = fragment.getRanking();
                // A list that has not finished loading, or whose response had no ranking, sends
                // nothing.
                if (StringUtils.isEmpty(ranking))
                    return;
                BroadcastManager.getInstance(getContext()).sendString("ranking", ranking);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    /**
     * No presenter: the child list fragments load the data.
     */
    @Override
    protected BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public void onViewDestroyed()
    {

    }

    /**
     * The enclosing tab fragment reads this to pick the inner list whose ranking it sends again.
     */
    public int getCurrentTab()
    {
        return currentTab;
    }
}
