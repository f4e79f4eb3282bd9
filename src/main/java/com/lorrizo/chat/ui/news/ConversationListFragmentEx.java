/*
 * Hides conversations whose target id is heihei2 or heihei3 from the conversation list at three
 * points: incoming message events, the loaded list and the per-message update check. Every other
 * event and conversation goes to the parent logic unchanged.
 */
package com.lorrizo.chat.ui.news;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragmentEx extends ConversationListFragment {

    @Override
    public void onEventMainThread(Message event) {
        // Events for those two targets never reach the parent handler.
        String targetId = event.getTargetId();

        if (targetId.equals("heihei2") || targetId.equals("heihei3")) {
            /*
             * 在会话列表界面屏蔽客服会话
             */

            return;
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void getConversationList(final Conversation.ConversationType[] conversationTypes, final IHistoryDataResultCallback<List<Conversation>> callback, boolean isChangDataState) {

        // Loads the list straight from RongIMClient for the requested types instead of through the
        // parent loading.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object conversations) {
                onConversationsLoaded((List<Conversation>) conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null)
                    callback.onError();
            }

            /**
             * 会话链表获取回调
             */
            public void onConversationsLoaded(List<Conversation> conversations) {
                // With a null callback or result, nothing is reported; otherwise a new list keeps
                // the remaining conversations in their original order.
                if (callback != null && conversations != null) {
                    List<Conversation> conversationList = new ArrayList<>();
                    for (Conversation shieldConversation : conversations) {
                        /**
                         * 在会话列表界面屏蔽客服会话
                         */
                        if (!shieldConversation.getTargetId().equals("heihei2") && !shieldConversation.getTargetId().equals("heihei3")) {
                            conversationList.add(shieldConversation);
                        }
                    }
                    // 回调会话链表
                    callback.onResult(conversationList);
                }
            }

        }, conversationTypes);
    }



    @Override
    public boolean shouldUpdateConversation(Message message, int left) {
        String targetId = message.getTargetId();

        // Returning false stops messages for those targets from updating the list.
        if (targetId.equals("heihei2") || targetId.equals("heihei3")) {
            return false;
        } else {
            return true;
        }
    }
}
