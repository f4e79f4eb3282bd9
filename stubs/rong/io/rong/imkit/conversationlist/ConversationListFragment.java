// Stand-in for RongCloud IMKit 5.x ConversationListFragment: a plain list of the connected user's conversations with a
// connection notice on top and pull-to-refresh; a click opens the conversation unless the app's listener handles it.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.NoticeContent;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.refresh.SmartRefreshLayout;
import io.rong.imkit.widget.refresh.api.RefreshLayout;
import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imkit.widget.refresh.listener.OnLoadMoreListener;
import io.rong.imkit.widget.refresh.listener.OnRefreshListener;

import java.util.List;

public class ConversationListFragment extends Fragment implements BaseAdapter.OnItemClickListener {
    protected ConversationListAdapter mAdapter = new ConversationListAdapter();
    protected SmartRefreshLayout mRefreshLayout;
    protected ConversationListViewModel mConversationListViewModel;
    protected View mNoticeContainerView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView noticeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        noticeText = new TextView(c);
        noticeText.setBackgroundColor(0xFFFFF3CD);
        noticeText.setPadding(24, 12, 24, 12);
        noticeText.setTextColor(Color.DKGRAY);
        mNoticeContainerView = noticeText;
        mNoticeContainerView.setVisibility(View.GONE);
        mRefreshLayout = new SmartRefreshLayout(c);
        RecyclerView list = new RecyclerView(c);
        list.setLayoutManager(new LinearLayoutManager(c));
        list.setAdapter(mAdapter);
        mRefreshLayout.addView(list);
        root.addView(mNoticeContainerView);
        root.addView(mRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter.setItemClickListener(this);
        initRefreshView();
        subscribeUi();
    }

    protected void initRefreshView() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout refreshLayout) { onConversationListRefresh(refreshLayout); }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(RefreshLayout refreshLayout) { onConversationListLoadMore(); }
        });
    }

    protected void subscribeUi() {
        mConversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        mConversationListViewModel.getConversationList(false, false);
        mConversationListViewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), new Observer<List<BaseUiConversation>>() {
            public void onChanged(List<BaseUiConversation> list) { mAdapter.setDataCollection(list); }
        });
        mConversationListViewModel.getNoticeContentLiveData().observe(getViewLifecycleOwner(), new Observer<NoticeContent>() {
            public void onChanged(NoticeContent notice) { updateNoticeContent(notice); }
        });
        mConversationListViewModel.getRefreshEventLiveData().observe(getViewLifecycleOwner(), new Observer<Event.RefreshEvent>() {
            public void onChanged(Event.RefreshEvent event) {
                if (event.state == RefreshState.RefreshFinish) mRefreshLayout.finishRefresh(); else mRefreshLayout.finishLoadMore();
            }
        });
    }

    protected void onConversationListRefresh(RefreshLayout refreshLayout) {
        mConversationListViewModel.getConversationList(false, true);
    }

    protected void onConversationListLoadMore() {
        mConversationListViewModel.getConversationList(true, true);
    }

    protected void updateNoticeContent(NoticeContent notice) {
        if (notice == null || mNoticeContainerView == null) return;
        noticeText.setText(notice.getContent());
        mNoticeContainerView.setVisibility(notice.isShowNotice() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        BaseUiConversation item = mAdapter.getItem(position);
        ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
        if (l != null && l.onConversationClick(view.getContext(), view, item)) return;
        RouteUtils.routeToConversationActivity(view.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId());
    }

    /**
     * Here a long click does something only if the app's listener handles it, whereas IMKit shows
     * its own options to pin or remove the conversation when the listener does not.
     */
    @Override
    public boolean onItemLongClick(View view, ViewHolder holder, int position) {
        ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
        return l != null && l.onConversationLongClick(view.getContext(), view, mAdapter.getItem(position));
    }
}
