// Stand-in for RongCloud IMKit 4.x fragment.ConversationListFragment: a plain conversation list loaded through the
// overridable getConversationList, refreshed on resume and on each received message that shouldUpdateConversation lets by.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final ConversationListAdapter adapter = new ConversationListAdapter();
    private final RongIMClient.OnReceiveMessageListener receiver = new RongIMClient.OnReceiveMessageListener() {
        public boolean onReceived(Message message, int left) {
            if (shouldUpdateConversation(message, left)) onEventMainThread(message);
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        adapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            public void onItemClick(View view, ViewHolder holder, int position) {
                BaseUiConversation item = adapter.getItem(position);
                ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationClick(view.getContext(), view, item)) return;
                RouteUtils.routeToConversationActivity(view.getContext(), item.mCore.getConversationType(), item.mCore.getTargetId());
            }

            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                return l != null && l.onConversationLongClick(view.getContext(), view, adapter.getItem(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addReceiveListener(receiver);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.removeReceiveListener(receiver);
    }

    private void reload() {
        getConversationList(Conversation.ConversationType.values(), new IHistoryDataResultCallback<List<Conversation>>() {
            public void onResult(List<Conversation> data) {
                List<BaseUiConversation> list = new ArrayList<>();
                for (Conversation c : data) list.add(new BaseUiConversation(getContext(), c));
                adapter.setDataCollection(list);
            }

            public void onError() { }
        }, false);
    }

    public void onEventMainThread(Message message) {
        reload();
    }

    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback,
                                    boolean isChangDataState) {
        callback.onResult(RongIMClient.getConversations(conversationTypes));
    }

    public boolean shouldUpdateConversation(Message message, int left) {
        return true;
    }
}
