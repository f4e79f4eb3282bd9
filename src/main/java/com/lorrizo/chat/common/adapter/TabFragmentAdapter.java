/*
 * Backs a FragmentPagerAdapter with two parallel lists: the fragment and the tab title at the same
 * index form one page, so both lists need the same order and length.
 */
package com.lorrizo.chat.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrizo.chat.common.base.BaseFragment;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
	    private List<BaseFragment> fragments;
	    private List<String> titles;
	    public TabFragmentAdapter(FragmentManager fm,List<BaseFragment> fragments,List<String> titles) {
	        super(fm);
	        this.fragments=fragments;
	        this.titles=titles;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return fragments.get(position);
	    }

	    @Override
	    public int getCount() {
	    	// A null fragment list gives zero pages rather than an exception.
	    	return fragments != null ? fragments.size() : 0;
	    }

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

}
