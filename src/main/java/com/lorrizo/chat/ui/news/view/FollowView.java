package com.lorrizo.chat.ui.news.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.FollowResponse;

/**
 * Follow and fans lists. FollowListPresenter reports through loadFollowList / loadMoreFollows /
 * showFollowMessage / showLoading / hideLoading / finishRefresh, FollowPresenter through
 * showFollowList / showMoreFollowList / showCachedList / showRetryView / showMessage /
 * onRequestFinished. Screens of the short-named version implement a/b/k/l/m, which those names
 * fall back to. Every screen implements the set of the presenter it uses.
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
        a(msg);
    }

    default void showFollowList(FollowResponse response) {
        a(response);
    }

    default void showMoreFollowList(FollowResponse response) {
        b(response);
    }

    default void showCachedList() {
        k();
    }

    default void showRetryView() {
        l();
    }

    default void showMessage(String msg) {
        b(msg);
    }

    default void onRequestFinished() {
        m();
    }

    default void a(FollowResponse response) {
    }

    default void b(FollowResponse response) {
    }

    default void a(String msg) {
    }

    default void b(String msg) {
    }

    default void k() {
    }

    default void l() {
    }

    default void m() {
    }
}
