/*
 * The news tab switches among three child fragments with a radio group: the conversation list, the
 * follow list and the fans list. show() creates each child on first use under a fixed tag, then
 * shows the chosen one and hides the others. Each child's state is kept while it is hidden, and
 * the tags let a recreated fragment manager find the existing children again.
 */
package com.lorrizo.chat.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.ui.news.adapter.ConversationAdapter;

/**
 * News tab: the conversation list, the users I follow and my fans, one shown at a time.
 */
public class NewsFragment extends BaseFragment {
    /**
     * The position in this array is the index that show() and create() use, so it must match the
     * cases in create().
     */
    private static final String[] TAGS = {"news_message", "news_follow", "news_fans"};
    private RadioGroup tabGroup;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        tabGroup = view.findViewById(R.id.rg);
        return view;
    }

    @Override
    protected void initView() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to an index: rb_follow gives 1, rb_fans gives 2, and any
                // other id, rb_message included, gives 0.
                show(checkedId == R.id.rb_follow ? 1 : checkedId == R.id.rb_fans ? 2 : 0);
            }
        });
        // Checking the message button fires the listener above, which adds the conversation list
        // as the first visible child.
        tabGroup.check(R.id.rb_message);
    }

    private void show(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            // Each tag gets one of three outcomes: added if it is the chosen tag and not yet
            // created, shown if it is chosen and already exists, hidden if it exists and is not
            // chosen. Children never created and not chosen are left alone.
            if (i == index && fragment == null) {
                transaction.add(R.id.fl_list, create(i), TAGS[i]);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment create(int index) {
        switch (index) {
            case 1:
                return new FollowListFragment();
            case 2:
                return new FansListFragment();
            default:
                return new NewsConversationListFragment(new ConversationAdapter());
        }
    }

    @Override
    public void onViewDestroyed() {
    }
}
