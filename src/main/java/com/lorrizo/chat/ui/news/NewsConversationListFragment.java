/*
 * Shows the SDK's conversation list through a supplied adapter and leaves out three fixed target
 * IDs. subscribeUi creates a fragment-scoped view model, starts loading, and observes three
 * streams. The conversation list is filtered into the adapter, notice content updates the notice
 * bar, and refresh events end the pull-to-refresh or load-more animation. initRefreshView connects
 * those gestures to the base class's refresh and load-more handlers.
 */
package com.lorrizo.chat.ui.news;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lorrizo.chat.ui.news.adapter.ConversationAdapter;

import io.rong.common.RLog;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.NoticeContent;
import io.rong.imkit.widget.refresh.api.RefreshLayout;
import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imkit.widget.refresh.listener.OnLoadMoreListener;
import io.rong.imkit.widget.refresh.listener.OnRefreshListener;
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class NewsConversationListFragment extends ConversationListFragment {

    /**
     * Used by the system when the fragment is recreated; the base-class adapter is kept.
     */
    public NewsConversationListFragment() {
    }

    /**
     * The supplied adapter replaces the base class's adapter, and item clicks on it are routed to
     * this fragment.
     */
    public NewsConversationListFragment(ConversationAdapter mAdapter) {
        this.mAdapter = mAdapter;
        mAdapter.setItemClickListener(this);
    }

    @Override
    protected void initRefreshView() {
        mRefreshLayout.setNestedScrollingEnabled(false);
        mRefreshLayout.setRefreshHeader(new RongRefreshHeader(getContext()));
        // The same header class also serves as the footer shown while more conversations load.
        mRefreshLayout.setRefreshFooter(new RongRefreshHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onConversationListRefresh(refreshLayout);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onConversationListLoadMore();
            }
        });
    }
    @Override
    protected void subscribeUi() {
        // Loading starts before the observers attach; LiveData then delivers the latest list to
        // the observer once it is registered.
        mConversationListViewModel = new ViewModelProvider(this)
                .get(ConversationListViewModel.class);
        mConversationListViewModel.getConversationList(false, false);
        mConversationListViewModel.getConversationListLiveData()
                .observe(getViewLifecycleOwner(), new Observer<List<BaseUiConversation>>() {
                    @Override
                    public void onChanged(List<BaseUiConversation> uiConversations) {
                        RLog.d("subscribeUi", "conversation2 list onChanged.1111："+uiConversations.size());
                        List<BaseUiConversation> list = new ArrayList<BaseUiConversation>();
                        // Builds a new list without the three fixed target IDs, so the view
                        // model's own list is left unchanged.
                        for(int i=0; i<uiConversations.size();i++){
                            if(!uiConversations.get(i).mCore.getTargetId().equals("heihei1") && !uiConversations.get(i).mCore.getTargetId().equals("heihei3") && !uiConversations.get(i).mCore.getTargetId().equals("heihei2")){
                                list.add(uiConversations.get(i));
                            }
                        }
                        mAdapter.setDataCollection(list);
                    }
                });
        mConversationListViewModel.getNoticeContentLiveData().observe(getViewLifecycleOwner(), new Observer<NoticeContent>() {
            @Override
            public void onChanged(NoticeContent notice) {
                Log.e("refreshEvent",":onChanged");
                // While the notice bar is hidden, the update waits 4 seconds and then applies the
                // latest value, not the one that triggered it. Each change in that window posts
                // its own delayed run.
                if (mNoticeContainerView.getVisibility()== View.GONE){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNoticeContent(mConversationListViewModel.getNoticeContentLiveData().getValue());
                        }
                    },4000);
                }
                else {
                    updateNoticeContent(notice);
                }
            }
        });

        mConversationListViewModel.getRefreshEventLiveData().observe(getViewLifecycleOwner(), new Observer<Event.RefreshEvent>() {
            @Override
            public void onChanged(Event.RefreshEvent refreshEvent) {
                // LoadFinish stops the footer and RefreshFinish stops the header; other states are
                // ignored.
                if(refreshEvent.state.equals(RefreshState.LoadFinish))
                {
                    mRefreshLayout.finishLoadMore();
                }else if(refreshEvent.state.equals(RefreshState.RefreshFinish)){
                    mRefreshLayout.finishRefresh();
                }
            }
        });
    }
}
