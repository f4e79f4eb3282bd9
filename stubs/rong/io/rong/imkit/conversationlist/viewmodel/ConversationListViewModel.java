// Stand-in for RongCloud IMKit's ConversationListViewModel: the connected user's conversations, newest first, kept up to
// date from the in-process IM, plus the connection notice and refresh events.
package io.rong.imkit.conversationlist.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.NoticeContent;
import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListViewModel extends ViewModel {
    private final MutableLiveData<List<BaseUiConversation>> conversations = new MutableLiveData<>();
    private final MutableLiveData<NoticeContent> notice = new MutableLiveData<>();
    private final MutableLiveData<Event.RefreshEvent> refreshEvent = new MutableLiveData<>();
    private final Runnable watcher = new Runnable() {
        public void run() { getConversationList(false, false); }
    };

    public ConversationListViewModel() {
        RongIMClient.watch(watcher, true);
    }

    @Override
    protected void onCleared() {
        RongIMClient.watch(watcher, false);
    }

    /**
     * loadMore only picks which refresh event is posted, and the list is rebuilt from every
     * conversation, whereas IMKit loads a page at a time and appends older pages on load more.
     */
    public void getConversationList(boolean loadMore, boolean isEventManual) {
        List<BaseUiConversation> list = new ArrayList<>();
        for (Conversation c : RongIMClient.getConversations()) list.add(new BaseUiConversation(IMCenter.getInstance().getContext(), c));
        conversations.setValue(list);
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getCurrentConnectionStatus();
        boolean show = status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        NoticeContent old = notice.getValue();
        if (old == null ? show : old.isShowNotice() != show) notice.setValue(new NoticeContent(status.getMessage(), show));
        if (isEventManual) refreshEvent.setValue(new Event.RefreshEvent(loadMore ? RefreshState.LoadFinish : RefreshState.RefreshFinish));
    }

    public MutableLiveData<List<BaseUiConversation>> getConversationListLiveData() { return conversations; }

    public MutableLiveData<NoticeContent> getNoticeContentLiveData() { return notice; }

    public MutableLiveData<Event.RefreshEvent> getRefreshEventLiveData() { return refreshEvent; }
}
