/*
 * Maps home-screen tab positions 0 to 4 to new fragment instances through a lazily created
 * singleton; position 1, named TAB_MESSAGE, builds a RankingTabFragment.
 */
package com.lorrizo.chat.storage;

import android.util.SparseArray;

import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.ranking.RankingTabFragment;
import com.lorrizo.chat.ui.dynamic.DynamicFragment;
import com.lorrizo.chat.ui.home.HomeFragment;
import com.lorrizo.chat.ui.mine.MineFragment;
import com.lorrizo.chat.ui.news.NewsFragment;

/**
 * 首页中，获取fragment的工厂
 */
public class TabFragmentFactory {

    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_DYNAMIC = 2;
    public static final int TAB_NEWS = 3;
    public static final int TAB_MINE = 4;
    private static TabFragmentFactory instance;

    public static TabFragmentFactory getInstance() {
        if (instance == null) {
            instance = new TabFragmentFactory();
        }
        return instance;
    }

    public BaseFragment createFragment(int pos) {
        // The SparseArray is created anew on each call, so the lookup below never finds an entry
        // and every call returns a fresh fragment.
        SparseArray<BaseFragment> cache = new SparseArray<BaseFragment>();
        BaseFragment fragment = null;
        if (cache.get(pos, null) != null) {
            fragment = cache.get(pos);
            return fragment;
        }
        // A position outside 0 to 4 matches no case, so null is cached and returned.
        switch (pos) {
            case TAB_HOME:
                fragment = new HomeFragment();
                break;
            case TAB_MESSAGE:
                fragment = new RankingTabFragment();
                break;
            case TAB_DYNAMIC:
                fragment = new DynamicFragment();
                break;
            case TAB_NEWS:
                fragment = new NewsFragment();
                break;
            case TAB_MINE:
                fragment = new MineFragment();
                break;
        }
        cache.put(pos, fragment);
        return fragment;
    }

}
