/*
 * Hosts the home screen: a three-page tab pager of feed fragments, a vertically scrolling banner
 * strip, and floating search, matching and anchor icons. createView builds the views, the pages
 * and the broadcast receivers that jump between pages. initView asks the presenter for banners,
 * and the presenter reports back through showBanner, which fills the strip and starts the
 * auto-scroll timer on bannerHandler. The child feed fragments call hideIcons and showIcons while
 * their lists scroll. onViewDestroyed undoes this setup: it stops the timer and unregisters the
 * four broadcast names, using the same strings they were registered with.
 */
package com.lorrizo.chat.ui.home;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.BannerTypeBean;
import com.lorrizo.chat.data.response.DynamicBannerResponse;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.store.pager.TabPagerAdapter;
import com.lorrizo.chat.ui.dynamic.adapter.BannerAdapter;
import com.lorrizo.chat.ui.home.feed.DynamicBannerPresenter;
import com.lorrizo.chat.ui.home.view.DynamicBannerView;
import com.lorrizo.chat.ui.mine.AnchorActivity;
import com.lorrizo.chat.ui.play.PlayMainActivity;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<DynamicBannerPresenter> implements View.OnClickListener, DynamicBannerView {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Indicator lines under the three tabs; the tab listener makes exactly one visible for
     * positions 0 to 2.
     */
    private ImageView tabLine1, tabLine2, tabLine3;
    private ImageView searchIcon;

    /**
     * Position of the last selected tab, written by the tab listener.
     */
    private int selectedTab = 0;

    private RecyclerView bannerRecycler;

    private LinearLayoutManager bannerLayoutManager;
    /**
     * Next banner position for autoScrollTask; it is incremented after each scroll and keeps its
     * value across banner reloads.
     */
    private int bannerScrollIndex = 0;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; it carries autoScrollTask, and handleMessage takes no action on the
     * value it reads.
     */
    private Handler bannerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * Scrolls the banner list one position per run and then reposts itself 7000 ms later;
     * showBanner posts the first run 5000 ms after a load. Example: successive runs scroll to 0,
     * 1, 2 as bannerScrollIndex counts up. If the scroll throws and the adapter holds no items,
     * the strip is hidden and the handler is cleared, so the task stops instead of reposting.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerRecycler != null) {
                try {
                    bannerLayoutManager.scrollToPositionWithOffset(bannerScrollIndex++, 0);
                } catch (Exception e) {
                    LogUtil.e("nothing to do");
                    if (bannerAdapter.getItemCount() == 0) {
                        //banner个数为0,去除banner
                        bannerRecycler.setVisibility(View.GONE);
                        bannerHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                }
            }
            // Reached after a normal scroll and also after an exception with a non-empty adapter,
            // so the loop continues in both cases.
            bannerHandler.postDelayed(this, 7000);
        }
    };

    /**
     * Replaced by a new instance on each showBanner; autoScrollTask reads it only in its exception
     * path.
     */
    private BannerAdapter bannerAdapter;


    private List<String> tabTitles;
    /**
     * Pages in tab order; an index here must match the setCurrentItem value used by the broadcast
     * receivers below.
     */
    private List<BaseFragment> pageFragments;
    private TabPagerAdapter pagerAdapter;

    private ImageView matchingIcon;

    private ImageView anchorSortIcon;

    @Override
    protected DynamicBannerPresenter createPresenter() {
        return new DynamicBannerPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home, container, false);
        tabLayout = contentView.findViewById(R.id.tab_indicator);
        tabLine1 = contentView.findViewById(R.id.tab_line1);
        tabLine2 = contentView.findViewById(R.id.tab_line2);
        tabLine3 = contentView.findViewById(R.id.tab_line3);
        searchIcon = contentView.findViewById(R.id.iv_search);
        bannerRecycler = contentView.findViewById(R.id.banner_recyclerview);
        matchingIcon = contentView.findViewById(R.id.iv_matching);
        anchorSortIcon = contentView.findViewById(R.id.iv_anchorsort);
        // Vertical and not reversed; scrollToPositionWithOffset with offset 0 puts the target
        // banner at the top edge of the strip.
        bannerLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        searchIcon.setOnClickListener(this);
        matchingIcon.setOnClickListener(this);
        anchorSortIcon.setOnClickListener(this);

        pageFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        viewPager = contentView.findViewById(R.id.view_pager);
        pageFragments.add(new RecommendFragment());
        pageFragments.add(new NearbyFragment());
        pageFragments.add(new NewcomerFragment());
        tabTitles.add("活跃");
        tabTitles.add("附近");
        tabTitles.add("新人");

        // Built only once, so a recreated view reattaches the existing adapter to the new pager.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pageFragments, tabTitles);
        }
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown, so each
        // page's list survives tab switches.
        viewPager.setOffscreenPageLimit(2);
        setupTabs();


        // Other screens can switch the home tab by sending one of these names: recommand, nearby
        // and newer map to pages 0, 1 and 2.
        BroadcastManager.getInstance(getContext()).register("recommand", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                viewPager.setCurrentItem(0);
            }
        });

        BroadcastManager.getInstance(getContext()).register("nearby", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                viewPager.setCurrentItem(1);
            }
        });

        BroadcastManager.getInstance(getContext()).register("newer", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                viewPager.setCurrentItem(2);
            }
        });

        /**
         * 控制匹配进场图标显示
         */
        if (PrefHelper.getBoolean("letitbe", false) == true) {
            matchingIcon.setVisibility(View.VISIBLE);
        } else {
            matchingIcon.setVisibility(View.GONE);
        }
        return contentView;
    }

    private void setupTabs() {
        // Links the tabs to the pager so that selecting either one moves the other.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                // Only positions 0 to 2 are handled; any other position leaves the three lines as
                // they were.
                switch (selectedTab) {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.VISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.VISIBLE);
                        break;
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


    public void hideIcons() {
        // Slides each icon 50 dp to the right over 50 ms, starting from translation 0, only while
        // this fragment is marked visible to the user; the null checks cover calls that arrive
        // before createView has run.
        if (null != matchingIcon && getUserVisibleHint()) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(matchingIcon, "translationX", 0, ImageUtils.dp2px(50f));
            objectAnimator.setDuration(50L);
            objectAnimator.start();
        }

        if (null != anchorSortIcon && getUserVisibleHint()) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(anchorSortIcon, "translationX", 0, ImageUtils.dp2px(50f));
            objectAnimator.setDuration(50L);
            objectAnimator.start();
        }
    }

    public void showIcons() {
        // Animates translationX from 0 to 0, which snaps an icon that hideIcons pushed aside
        // straight back to its resting place instead of sliding it.
        if (null != matchingIcon && getUserVisibleHint()) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(matchingIcon, "translationX", 0, 0);
            objectAnimator.setDuration(50L);
            objectAnimator.start();
        }
        if (null != anchorSortIcon && getUserVisibleHint()) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(anchorSortIcon, "translationX", 0, 0);
            objectAnimator.setDuration(50L);
            objectAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                SearchActivity.start(getContext());
                break;
            // Opens the matching screen; the icon is visible only when the letitbe preference is
            // true.
            case R.id.iv_matching:
                startActivity(new Intent(getContext(), PlayMainActivity.class));
                break;
            case R.id.iv_anchorsort:
                /**
                 * anchor为0时打开AnchorActivity,为2时提示审核中
                 */
                if (PrefHelper.getString("anchor").equals("0")) {
                    startActivity(new Intent(getContext(), AnchorActivity.class));
                } else if (PrefHelper.getString("anchor").equals("2")) {
                    ToastUtils.show(getContext(), "正在审核中哟");
                }
                // Anchor values other than 0 and 2, such as 1, leave the click with no effect.
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 根据anchor状态控制anchorSortIcon的显示
         */
        if (PrefHelper.getString("sex").equals("1")) {
            // Runs on every resume, so a changed anchor value is shown after returning from
            // AnchorActivity: 0 and 2 show the icon, and 1 or any other value hides it. When sex
            // is not 1 this block is skipped and the icon keeps its current visibility.
            switch (PrefHelper.getString("anchor")) {
                case "0":
                    anchorSortIcon.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    anchorSortIcon.setVisibility(View.GONE);
                    break;
                case "2":
                    anchorSortIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    anchorSortIcon.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void initView() {
        // Fetches banners once per view setup and again on every update_banner broadcast;
        // onViewDestroyed unregisters that name.
        presenter.loadBanners();
        BroadcastManager.getInstance(getContext()).register("update_banner", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadBanners();
            }
        });
    }

    @Override
    public void onViewDestroyed() {
        // Clearing the handler first stops autoScrollTask from touching bannerRecycler after the
        // view is gone.
        bannerHandler.removeCallbacksAndMessages(null);

        BroadcastManager.getInstance(getContext()).unregister("update_banner");
        BroadcastManager.getInstance(getContext()).unregister("recommand");
        BroadcastManager.getInstance(getContext()).unregister("nearby");
        BroadcastManager.getInstance(getContext()).unregister("newer");
    }

    @Override
    public void onBannerLoadFinished() {
        // Delegates to hideLoading, which here collapses the banner list rather than a loading
        // spinner.
        hideLoading();
    }

    @Override
    public void hideLoading() {
        //隐藏banner列表
        bannerRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(DynamicBannerResponse response) {
        // A null response returns early and leaves the current banners and the running timer
        // untouched.
        if (response == null) {
            return;
        }
        exchangeItems = new ArrayList<>();
        giftItems = new ArrayList<>();
        bannerItems = new ArrayList<>();
        List<DynamicBannerResponse.ExchangBean> exchangBeans = response.getExchanglist();
        List<DynamicBannerResponse.BannerBean> bannerBeans = response.getBannerlist();
        // Each source item is wrapped with a type code for the adapter: 1 for gifts, 2 for
        // exchange entries, 3 for plain banners.
        for (DynamicBannerResponse.GiftBean giftBean : response.getGiftlist()) {
            giftItems.add(new BannerTypeBean(1, null, null, giftBean));
        }
        for (DynamicBannerResponse.ExchangBean exchangBean : exchangBeans) {
            exchangeItems.add(new BannerTypeBean(2, exchangBean, null, null));
        }
        for (DynamicBannerResponse.BannerBean bannerBean : bannerBeans) {
            bannerItems.add(new BannerTypeBean(3, null, bannerBean, null));
        }
        // Clears any earlier timer so that repeated loads never run two scroll loops at once; the
        // new loop starts 5000 ms from now.
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.postDelayed(autoScrollTask, 5000);

        List<BannerTypeBean> bannerTypeBeans = new ArrayList<>();
        //sex为1时包含兑换的广告位
        if (PrefHelper.getString("sex").equals("1")) {
            // The order is banners, then exchange entries, then gifts. Example: 2 banners, 1
            // exchange entry and 3 gifts give banners at positions 0–1, the exchange entry at 2
            // and gifts at 3–5. When sex is not 1 the exchange entry is dropped and the gifts sit
            // at 2–4.
            bannerTypeBeans.addAll(bannerItems);
            bannerTypeBeans.addAll(exchangeItems);
            bannerTypeBeans.addAll(giftItems);
            bannerAdapter = new BannerAdapter(getContext(), bannerTypeBeans);
            bannerRecycler.setAdapter(bannerAdapter);

        } else {
            //没有兑换的广告位
            bannerTypeBeans.addAll(bannerItems);
            bannerTypeBeans.addAll(giftItems);
            bannerAdapter = new BannerAdapter(getContext(), bannerTypeBeans);
            bannerRecycler.setAdapter(bannerAdapter);
        }
    }

    /**
     * All three lists are rebuilt from scratch on each showBanner call.
     */
    private List<BannerTypeBean> exchangeItems;
    private List<BannerTypeBean> giftItems;
    private List<BannerTypeBean> bannerItems;

}
