// Stand-in for RongCloud IMKit's BaseUiConversation: a conversation as shown in the list, with its summary line.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imlib.model.Conversation;

public class BaseUiConversation {
    public Conversation mCore;
    public Spannable mConversationContent;

    public BaseUiConversation(Context context, Conversation conversation) {
        mCore = conversation;
        mConversationContent = BaseMessageItemProvider.summaryOf(context, conversation.getLatestMessage());
    }
}
