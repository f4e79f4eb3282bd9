package com.lorrizo.chat.ui.news.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.FollowResponse;

/**
 * Follow and fans lists. FollowListPresenter reports through loadFollowList / loadMoreFollows /
 * showFollowMessage / showLoading / hideLoading / finishRefresh, FollowPresenter through
 * showFollowList / showMoreFollowList / showCachedList / showRetryView / showMessage /
 * onRequestFinished. Every screen implements the set of the presenter it uses.
 */
public interface FollowView extends BaseView {
    default void loadFollowList(FollowResponse response) {
    }

    default void loadMoreFollows(FollowResponse response) {
    }

    default void showFollowMessage(String message) {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void finishRefresh() {
    }

    default void showError(String msg) {
    }

    default void showFollowList(FollowResponse response) {
    }

    default void showMoreFollowList(FollowResponse response) {
    }

    default void showCachedList() {
    }

    default void showRetryView() {
    }

    default void showMessage(String msg) {
    }

    default void onRequestFinished() {
    }
}
