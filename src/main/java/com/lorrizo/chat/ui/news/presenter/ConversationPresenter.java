package com.lorrizo.chat.ui.news.presenter;

/**
 * Presenter of the chat screen: the profile requests of UserProfilePresenter.
 */
public class ConversationPresenter extends UserProfilePresenter {

}
