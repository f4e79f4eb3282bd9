package com.lorrizo.chat.ui.news.contract;

import com.lorrizo.chat.ui.news.view.UserProfileView;

/**
 * The chat screen shows the same profile results as a user profile screen.
 */
public interface ConversationView extends UserProfileView {
}
