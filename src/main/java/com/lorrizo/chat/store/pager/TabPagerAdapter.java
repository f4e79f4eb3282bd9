/*
 * Supplies a pager with a caller-owned fragment list and a title list read at the same index, so
 * titles needs at least as many entries as fragments.
 */
package com.lorrizo.chat.store.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrizo.chat.common.base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter  {
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so getItem is not asked for any position.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
