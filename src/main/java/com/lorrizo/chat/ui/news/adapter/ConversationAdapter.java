package com.lorrizo.chat.ui.news.adapter;

import io.rong.imkit.conversationlist.ConversationListAdapter;

/**
 * The conversation list adapter NewsConversationListFragment is given; rows are drawn by the IM
 * kit's conversation providers.
 */
public class ConversationAdapter extends ConversationListAdapter {
}
