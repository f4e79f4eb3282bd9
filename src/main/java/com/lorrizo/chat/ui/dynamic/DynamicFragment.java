/*
 * Shows the dynamic feed screen: a vertical banner list, a web view, and a tab bar over a
 * three-page ViewPager of feed fragments, plus controls that open DynamicPublishActivity for a
 * picture or video post. createView inflates and wires every view. initView then asks the
 * presenter for banners and registers an "update_banner" broadcast that reloads them. showBanners
 * and hideBanners are the DynamicBannerView callbacks for that load: showBanners builds the
 * adapter list and starts a handler-driven auto-scroll. onViewDestroyed tears down the web view,
 * the chooser dialog, pending handler callbacks and the broadcast registration that the other
 * steps set up.
 */
package com.lorrizo.chat.ui.dynamic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorrizo.chat.ui.dynamic.presenter.DynamicBannerPresenter;
import com.lorrizo.chat.ui.dynamic.view.DynamicBannerView;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.wdiget.RoundWebView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends BaseFragment<DynamicBannerPresenter>
        implements View.OnClickListener, DynamicBannerView {

    private TextView publishView;
    private RecyclerView bannerRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the last selected tab, kept current by the listener added in setupTabs.
     */
    private int currentTab = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private List<String> titles;
    private TabPagerAdapter pagerAdapter;
    /**
     * Holds the most recently built chooser dialog so onViewDestroyed can dismiss it.
     */
    private Dialog publishDialog;
    private ImageView videoButton;
    private ImageView picButton;
    /**
     * Rebuilt on each showBanners call; each entry wraps one response item in a BannerTypeBean
     * tagged 2 for exchanges, 1 for gifts and 3 for banners.
     */
    private List<BannerTypeBean> exchangeList;
    private List<BannerTypeBean> giftList;
    private List<BannerTypeBean> bannerList;
    /**
     * Next adapter position the auto-scroll jumps to; it grows by one each tick and is never
     * reset, so a reload resumes from the old count.
     */
    private int bannerPosition = 0;
    private BannerAdapter bannerAdapter;
    private RoundWebView webView;

    /**
     * Links the tab bar to the pager, so the tabs come from the pager adapter's pages and titles,
     * then records each selected index.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void hideBanners() {
        // Hides the banner list entirely; showBanners only replaces the adapter and never sets the
        // list visible again.
        bannerRecyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // The picture and video icons open the publish screen directly, with a "type" extra of
        // "pic" or "video", the same values the chooser dialog sends. The publish text opens that
        // chooser instead.
        switch (v.getId()) {
            case R.id.iv_pic:
                intent = new Intent(getContext(),
                        DynamicPublishActivity.class);
                intent.putExtra("type", "pic");
                getContext().startActivity(intent);
                break;
            case R.id.tv_publish:
                showPublishDialog(getContext());
                break;
            case R.id.iv_video:
                intent = new Intent(getContext(),
                        DynamicPublishActivity.class);
                intent.putExtra("type", "video");
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    protected void initView() {
        // Loads banners at once and again on every "update_banner" broadcast;
        // DynamicRecommendFragment.showGift sends that broadcast after a gift is sent.
        presenter.loadBanners();
        BroadcastManager.getInstance(getContext()).register("update_banner",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        presenter.loadBanners();
                    }
                });
    }

    @Override
    public void onViewDestroyed() {
        // Removes the web view from its parent before stopping and destroying it, so no destroyed
        // WebView stays attached to the hierarchy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        if (publishDialog != null) {
            if (publishDialog.isShowing()) {
                publishDialog.dismiss();
            }
        }
        publishDialog = null;
        // Drops the pending auto-scroll runnable, which would otherwise keep rescheduling itself
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration made in initView.
        BroadcastManager.getInstance(getContext()).unregister("update_banner");
    }


    @Override
    protected DynamicBannerPresenter createPresenter() {
        return new DynamicBannerPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        publishView = view.findViewById(R.id.tv_publish);
        bannerRecyclerView = view.findViewById(R.id.banner_recyclerview);
        tabLayout = view.findViewById(R.id.tab_indicator);
        viewPager = view.findViewById(R.id.viewpager);
        videoButton = view.findViewById(R.id.iv_video);
        picButton = view.findViewById(R.id.iv_pic);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        bannerRecyclerView.setLayoutManager(layoutManager);
        webView = view.findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // This second client replaces the one set just above. It logs each navigation URL and
        // returns true, so the WebView itself never loads the link.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("home banner url: " + url);

                return true;
            }
        });


        // Pages and titles match by index: DynamicRecommendFragment2 is under the first title,
        // DynamicRecommendFragment3 under the second and DynamicRecommendFragment under the third.
        fragments = new ArrayList<>();
        fragments.add(new DynamicRecommendFragment2());
        fragments.add(new DynamicRecommendFragment3());
        fragments.add(new DynamicRecommendFragment());
        titles = new ArrayList<>();
        titles.add("最新");
        titles.add("活跃");
        titles.add("关注");
        // The adapter is created once per fragment instance and reused when the view is recreated.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(2);
        setupTabs();
        publishView.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        picButton.setOnClickListener(this);

        // A stored "kucool" value of "1" hides the banner list from the start.
        if (PrefHelper.getString("kucool").equals("1")) {
            // 隐藏top 推荐
            bannerRecyclerView.setVisibility(View.GONE);


        }

        return view;
    }

    /**
     * Builds a fresh dialog on every call and stores it in publishDialog. Each option cancels the
     * dialog before starting DynamicPublishActivity with the same "type" extra that onClick uses.
     * The close icon, a touch outside and back all cancel it.
     */
    private void showPublishDialog(final Context context) {
        publishDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.publish_dailog_choose_or, null);
        publishDialog.setContentView(view);

        ImageView close = view.findViewById(R.id.choose_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
            }
        });
        LinearLayout p = view.findViewById(R.id.btn_pic);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent = new Intent(context,
                        DynamicPublishActivity.class);
                intent.putExtra("type", "pic");
                context.startActivity(intent);
            }
        });
        LinearLayout v = view.findViewById(R.id.btn_video);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent intent = new Intent(context,
                        DynamicPublishActivity.class);
                intent.putExtra("type", "video");
                context.startActivity(intent);
            }
        });

        publishDialog.setCanceledOnTouchOutside(true);
        publishDialog.setCancelable(true);
        publishDialog.show();
    }

    /**
     * Toggles only the picture and video publish icons. Before createView has set them, the call
     * does nothing.
     */
    public void setBannersVisible(boolean visible) {
        if (picButton != null && videoButton != null) {
            if (visible) {
                picButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.VISIBLE);
            } else {
                picButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };
    /**
     * Scrolls the banner list so that item bannerPosition sits at the top, then increments it and
     * reschedules itself. Once started, it runs until onViewDestroyed or the next showBanners
     * clears the handler.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerRecyclerView != null) {
                layoutManager.scrollToPositionWithOffset(bannerPosition++, 0);
            }
            // 每隔7秒执行一次
            handler.postDelayed(this, 7 * 1000);
        }
    };

    @Override
    public void showBanners(DynamicBannerResponse bannerResponse) {
        // Each call rebuilds all three typed lists from the response and replaces the adapter, so
        // earlier banners never carry over.
        exchangeList = new ArrayList<>();
        giftList = new ArrayList<>();
        bannerList = new ArrayList<>();
        List<DynamicBannerResponse.ExchangBean> exchangeBeanList = bannerResponse.getExchanglist();
        List<DynamicBannerResponse.BannerBean> bannerBeanList = bannerResponse.getBannerlist();
        for (DynamicBannerResponse.GiftBean bean : bannerResponse.getGiftlist()) {
            giftList.add(new BannerTypeBean(1, null, null, bean));
        }
        for (DynamicBannerResponse.ExchangBean bean : exchangeBeanList) {
            exchangeList.add(new BannerTypeBean(2, bean, null, null));
        }
        for (DynamicBannerResponse.BannerBean bean : bannerBeanList) {
            bannerList.add(new BannerTypeBean(3, null, bean, null));
        }
        // 5秒后开始自动滚动
        handler.removeCallbacksAndMessages(null);
        // Clearing the handler just before posting keeps repeated loads from stacking several
        // auto-scroll loops, so only one runnable is ever pending.
        handler.postDelayed(autoScrollRunnable, 5 * 1000);
        List<BannerTypeBean> beans = new ArrayList<>();
        // When "sex" is "1" the order is banners, then exchanges, then gifts; otherwise exchanges
        // are left out. For example, 2 banners, 3 exchanges and 4 gifts give 9 items in the first
        // case and 6 in the second.
        if (PrefHelper.getString("sex").equals("1")) {
            beans.addAll(bannerList);
            beans.addAll(exchangeList);
            beans.addAll(giftList);
            bannerAdapter = new BannerAdapter(getContext(), beans);
            bannerRecyclerView.setAdapter(bannerAdapter);
        } else {
            beans.addAll(bannerList);
            beans.addAll(giftList);
            bannerAdapter = new BannerAdapter(getContext(), beans);
            bannerRecyclerView.setAdapter(bannerAdapter);
        }
    }
}
