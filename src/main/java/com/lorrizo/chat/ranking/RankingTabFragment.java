/*
 * Builds the ranking screen: a ViewPager of ranking categories, an underline image for each tab,
 * and a slide-out "my ranking" panel fed by broadcasts. The tab set depends on the stored "sex"
 * preference. With "1" there are four tabs including income; otherwise there are three, and every
 * tab index after the first shifts down by one. Each tab selection finds the inner list showing in
 * that category, reads its ranking string and sends it again on the "ranking" key. The receiver
 * registered in initView splits that string and updates the panel text. Clicks open the
 * authentication page or signed web guide pages, or slide the panel in and out.
 */
package com.lorrizo.chat.ranking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.store.pager.TabPagerAdapter;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.DinProBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class RankingTabFragment extends BaseFragment implements View.OnClickListener
{
    //指示器
    private TabLayout tabLayout;
    /**
     * One underline image per possible tab; tabLine2 belongs to the income tab and is hidden when
     * that tab is absent.
     */
    private ImageView tabLine1, tabLine2, tabLine3, tabLine4;
    //问号说明
    private ImageView questionIcon;
    //viewpager
    private ViewPager viewPager;
    private List<BaseFragment> tabFragments;
    private List<String> tabTitles;
    private TabPagerAdapter pagerAdapter;
    //我的排名
    private RelativeLayout myRankingLayout;
    private DinProBoldTextView myRankingNum;
    private TextView myRankingValue;
    private ImageView myRankingIcon;
    private TextView myRankingTitle;
    //当前tab页
    private int currentTab = 0;
    //我的排名面板是否已展开
    private boolean expanded = false;
    //攻略链接与认证链接
    private TextView linkText, authLinkText;

    @Override
    protected void initView()
    {
        // Listens on the same "ranking" key the list fragments send on and reads the payload from
        // the "String" extra; onViewDestroyed removes it by that key.
        BroadcastManager.getInstance(getContext()).register("ranking", new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Splits on a literal dollar sign, escaped because split takes a regex. "12$3500"
                // yields rank "12" and gap "3500"; any other number of parts is ignored.
                String[] item = (intent.getStringExtra("String")).split("\\$");
                if (item.length == 2)
                    updateMyRanking(item[0], item[1]);
            }
        });
    }

    @Override
    public void onViewDestroyed()
    {
        // Pairs with the register call in initView through the shared "ranking" key.
        BroadcastManager.getInstance(getContext()).unregister("ranking");
    }

    /**
     * Sets the rank number and a gap message whose value name follows the current tab index. The
     * mapping depends on sex because only "1" has the income tab: with sex "1", tab 1 and value
     * "200" the text is 距离No.1还差200收入值, while other users' tab 1 is wealth and gets 财富值.
     */
    public void updateMyRanking(String num, String value)
    {
        myRankingNum.setText(num);
        String message = "距离No.1还差" + value;
        if (PrefHelper.getString("sex").equals("1"))
        {
            switch (currentTab)
            {
                case 0:
                    message = message + "魅力值";
                    break;
                case 1:
                    message = message + "收入值";
                    break;
                case 2:
                    message = message + "财富值";
                    break;
                case 3:
                    message = message + "打赏值";
                    break;
            }
        } else
        {
            // Three-tab mapping; an index with no case leaves the message without a value name.
            switch (currentTab)
            {
                case 0:
                    message = message + "魅力值";
                    break;
                case 1:
                    message = message + "财富值";
                    break;
                case 2:
                    message = message + "打赏值";
                    break;
            }
        }
        myRankingValue.setText(message);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View container_view = inflater.inflate(R.layout.fragment_ranking, container, false);
        tabLayout = container_view.findViewById(R.id.tab_indicator);
        tabLine1 = container_view.findViewById(R.id.tab_line1);
        tabLine2 = container_view.findViewById(R.id.tab_line2);
        tabLine3 = container_view.findViewById(R.id.tab_line3);
        tabLine4 = container_view.findViewById(R.id.tab_line4);
        questionIcon = container_view.findViewById(R.id.iv_question);
        viewPager = container_view.findViewById(R.id.viewpager);
        myRankingLayout = container_view.findViewById(R.id.rl_myranking);
        myRankingNum = container_view.findViewById(R.id.tv_myranking_num);
        myRankingValue = container_view.findViewById(R.id.tv_myranking_value);
        myRankingIcon = container_view.findViewById(R.id.iv_myranking);
        myRankingTitle = container_view.findViewById(R.id.tv_myranking_num_title);
        linkText = container_view.findViewById(R.id.tv_link);
        authLinkText = container_view.findViewById(R.id.tv_link_auth);
        myRankingIcon.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
        linkText.setOnClickListener(this);
        authLinkText.setOnClickListener(this);
        tabFragments = new ArrayList<>();
        // The goddess tab always comes first. The income tab goes in at index 1 only for sex "1",
        // which moves wealth and reward from indices 1 and 2 to 2 and 3.
        tabFragments.add(new RankingHomeFragment());
        if (PrefHelper.getString("sex").equals("1"))
            tabFragments.add(new IncomeRankingFragment());
        tabFragments.add(new WealthRankingFragment());
        tabFragments.add(new RewardRankingFragment());
        // Titles must follow tabFragments entry for entry, including the income title that is
        // added only in that case.
        tabTitles = new ArrayList<>();
        tabTitles.add("女神榜");
        if (PrefHelper.getString("sex").equals("1"))
            tabTitles.add("收入榜");
        tabTitles.add("财富榜");
        tabTitles.add("打赏榜");
        if (pagerAdapter == null)
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Each limit is at least the page count, which keeps every category page created so
        // getFragments() can index them by tab position.
        if (PrefHelper.getString("sex").equals("1"))
        {
            viewPager.setOffscreenPageLimit(4);
            setupFullTabs();
        } else
        {
            viewPager.setOffscreenPageLimit(3);
            // Without the income tab its underline leaves the layout, so tabLine1, tabLine3 and
            // tabLine4 serve tabs 0, 1 and 2.
            tabLine2.setVisibility(View.GONE);
            setupSimpleTabs();
        }
        //对我的排名文字的处置
        SpannableString spannableString = new SpannableString("快速提升排名，请仔细阅读攻略");
        // Index 7 is the first character after the full-width comma and 14 is the string length,
        // so the orange underline covers the last seven characters, the guide prompt.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                7, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(),
                7, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        linkText.setText(spannableString);
        SpannableString authString = new SpannableString("快速提升排名，马上去认证");
        // Same scheme on a 12-character string: indices 7 to 12 cover the last five characters,
        // the authentication prompt.
        authString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                7, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        authString.setSpan(new UnderlineSpan(),
                7, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        authLinkText.setText(authString);
        // Users whose "Isauth" value is "1" see the guide link; everyone else sees the
        // authentication link. onResume repeats this check.
        if (PrefHelper.getString("Isauth").equals("1"))
        {
            authLinkText.setVisibility(View.GONE);
            linkText.setVisibility(View.VISIBLE);
        } else
        {
            authLinkText.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.GONE);
        }
        return container_view;
    }

    //含收入榜的四个tab
    private void setupFullTabs()
    {
        // Links the tabs to the pager, then adds a listener. For the selected index it shows only
        // that tab's underline and sends again the ranking of the list shown inside that category.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                currentTab = tab.getPosition();
                // The outer child at the selected index; the instanceof checks below skip the
                // broadcast if some other fragment sits there.
                Fragment fragment = getChildFragmentManager().getFragments().get(currentTab);
                switch (currentTab)
                {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingHomeFragment)
                        {
                            // Two levels down: the home fragment's own selected inner tab picks
                            // its RankingListFragment, and that list's stored ranking is sent
                            // again.
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((RankingHomeFragment) fragment).getCurrentTab())).getRanking();
                            // Nothing is sent if the list has no ranking yet or if
                            // isVisibleToUser() returns false. The return leaves the whole
                            // listener after the underline has already switched.
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.VISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof IncomeRankingFragment)
                        {
                            // The income, wealth and reward category fragments report their inner
                            // tab through getSelectedPosition, while the home tab uses
                            // getCurrentTab.
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((IncomeRankingFragment) fragment).getSelectedPosition())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                    case 2:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.VISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof WealthRankingFragment)
                        {
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((WealthRankingFragment) fragment).getSelectedPosition())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                    case 3:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine2.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.VISIBLE);
                        if (fragment instanceof RewardRankingFragment)
                        {
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((RewardRankingFragment) fragment).getSelectedPosition())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                }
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
     * Three-tab version for users without the income tab. Indices 0, 1 and 2 map to goddess,
     * wealth and reward and to tabLine1, tabLine3 and tabLine4; tabLine2 is never touched.
     */
    private void setupSimpleTabs()
    {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                currentTab = tab.getPosition();
                Fragment fragment = getChildFragmentManager().getFragments().get(currentTab);
                switch (currentTab)
                {
                    case 0:
                        tabLine1.setVisibility(View.VISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        if (fragment instanceof RankingHomeFragment)
                        {
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((RankingHomeFragment) fragment).getCurrentTab())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                    case 1:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.VISIBLE);
                        tabLine4.setVisibility(View.INVISIBLE);
                        // Index 1 is the wealth tab here, unlike setupFullTabs, where wealth sits
                        // at 2.
                        if (fragment instanceof WealthRankingFragment)
                        {
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((WealthRankingFragment) fragment).getSelectedPosition())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                    case 2:
                        tabLine1.setVisibility(View.INVISIBLE);
                        tabLine3.setVisibility(View.INVISIBLE);
                        tabLine4.setVisibility(View.VISIBLE);
                        if (fragment instanceof RewardRankingFragment)
                        {
                            String string = ((RankingListFragment) fragment.getChildFragmentManager().getFragments().get(((RewardRankingFragment) fragment).getSelectedPosition())).getRanking();
                            if (StringUtils.isEmpty(string) || !isVisibleToUser())
                                return;
                            BroadcastManager.getInstance(getContext()).sendString("ranking", string);
                        }
                        break;
                }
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
     * No presenter: this screen loads nothing itself, and its data arrives through the child
     * fragments and broadcasts.
     */
    @Override
    protected BasePresenter createPresenter()
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {
        String url, title, sid;
        switch (v.getId())
        {
            case R.id.tv_link_auth:
                //认证
                startActivity(new Intent(getContext(), RealAuthActivity.class));
                break;
            case R.id.tv_link:
                // Users with sex "1" get the zhuanqian guide and the rest get the liaomei guide;
                // only the path and the title differ.
                if (PrefHelper.getString("sex").equals("1"))
                {
                    // The sid comes from SignUtil.sign over
                    // userId#phone#Android#version#channel#appName, with the stored token as the
                    // second argument. Every web page opened here builds the same inputs.
                    sid = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(getActivity()) + "#" + MyApplication.channelCode + "#" + MyApplication.appName,
                            PrefHelper.getString("Token"));
                    // The page base comes from the "host" preference, falling back to
                    // RetrofitClient.baseUrl, and the token and sid go along as query parameters.
                    url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "zhuanqian/?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
                    title = "赚钱攻略";
                    WebActivity.start(getContext(), url, title);
                } else
                {
                    sid = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(getActivity()) + "#" + MyApplication.channelCode + "#" + MyApplication.appName,
                            PrefHelper.getString("Token"));
                    url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "liaomei/?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
                    title = "撩妹攻略";
                    WebActivity.start(getContext(), url, title);
                }
                break;
            case R.id.iv_myranking:
                // The toggle reads expanded, which changes only after an animation ends. Number
                // and title are shown before the panel slides out and hidden before it slides
                // back.
                if (expanded)
                {
                    myRankingNum.setVisibility(View.INVISIBLE);
                    myRankingTitle.setVisibility(View.INVISIBLE);
                    collapseMyRanking();
                } else
                {
                    myRankingNum.setVisibility(View.VISIBLE);
                    myRankingTitle.setVisibility(View.VISIBLE);
                    expandMyRanking();
                }
                break;
            case R.id.iv_question:
                String uri = "shuoming";
                String to = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(getActivity()) + "#" + MyApplication.channelCode + "#" + MyApplication.appName,
                        PrefHelper.getString("Token"));
                // Same signed URL form as the guide links, on the shuoming path with an extra
                // mode=top parameter.
                url = PrefHelper.getString("host", RetrofitClient.baseUrl) + uri + "/?token="
                        + PrefHelper.getString("Token") + "&sid=" + to + "&mode=top";

                WebActivity.start(getContext(), url, "排行榜说明");
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Repeated on resume so the links update when the user comes back, for example from
        // RealAuthActivity, with a changed "Isauth" value.
        if (PrefHelper.getString("Isauth").equals("1"))
        {
            authLinkText.setVisibility(View.GONE);
            linkText.setVisibility(View.VISIBLE);
        } else
        {
            authLinkText.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.GONE);
        }
    }

    private void expandMyRanking()
    {
        // Skipped when the icon is missing or getUserVisibleHint() is false, so no slide starts
        // for a page that is not shown.
        if (myRankingIcon == null || !getUserVisibleHint())
            return;
        ObjectAnimator mAnimator = new ObjectAnimator();
        // Slides the panel 280 dp to the left over 200 ms; collapseMyRanking later moves
        // translationX back to 0.
        mAnimator = ObjectAnimator.ofFloat(myRankingLayout, "translationX", ImageUtils.dp2px(-280.0F));
        mAnimator.setDuration(200);
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                myRankingIcon.setEnabled(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Enables the icon again and records the expanded state only once the slide
                // finishes.
                myRankingIcon.setEnabled(true);
                expanded = true;
            }
        });
    }

    private void collapseMyRanking()
    {
        if (myRankingIcon == null || !getUserVisibleHint())
            return;
        ObjectAnimator mAnimator;
        mAnimator = new ObjectAnimator();
        // Returns the panel to its resting position, undoing the -280 dp shift from
        // expandMyRanking.
        mAnimator = ObjectAnimator.ofFloat(myRankingLayout, "translationX", 0);
        mAnimator.setDuration(200);
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                myRankingIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                myRankingIcon.setEnabled(true);
                // Cleared here rather than at click time, so the next tap expands the panel again
                // only after this slide has completed.
                expanded = false;
            }
        });
    }

}
