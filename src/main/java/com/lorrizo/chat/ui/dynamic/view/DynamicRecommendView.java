package com.lorrizo.chat.ui.dynamic.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;

/**
 * Feed of dynamics (follow / new). DynamicRecommendPresenter reports under the first name of each
 * pair; screens of the other version implement the second name, which the first falls back to.
 */
public interface DynamicRecommendView extends BaseView {
    void showMessage(String msg);

    void showToast(String msg);

    void onRewardSuccess(GiftBean gift, String count);

    default void onRefreshed(DynamicBeanResponse response) {
        showDynamics(response);
    }

    default void onLoadMoreResult(DynamicBeanResponse response) {
        appendDynamics(response);
    }

    default void onFollowed(String userid) {
        onFollowSuccess(userid);
    }

    default void onUnfollowed(String userid) {
        onUnfollowSuccess(userid);
    }

    default void onBlacklisted() {
        onBlacklistSuccess();
    }

    default void onReported() {
        onReportSuccess();
    }

    /**
     * optype is "like" or "unlike"; position indexes the screen's list.
     */
    default void onLikeChanged(String id, String optype, int position) {
        updateLike(id, optype, position);
    }

    default void removeItem(DynamicBeanResponse.DynamicBean bean) {
        removeDynamic(bean);
    }

    /**
     * The dynamic at position was unlocked: redraw and keep it in view.
     */
    default void scrollToItem(DynamicBeanResponse.DynamicBean bean, int position) {
        highlightDynamic(bean, position);
    }

    /**
     * Not enough coins for count gifts: offer a top-up.
     */
    default void sendGift(String toid, GiftBean gift, String count) {
        showGiftInsufficient(toid, gift, count);
    }

    default void showCoinShortage(DynamicBeanResponse.DynamicBean bean) {
        showInsufficientCoins(bean);
    }

    default void showLoading(String msg) {
        showReportDialog(msg);
    }

    default void showNotice(String msg) {
        showWarning(msg);
    }

    default void showRetry() {
        showLoadError();
    }

    default void onIdle() {
        onLoadComplete();
    }

    default void onHint(String userid) {
        onIgnored(userid);
    }

    default void showDynamics(DynamicBeanResponse response) {
    }

    default void appendDynamics(DynamicBeanResponse response) {
    }

    default void onFollowSuccess(String userid) {
    }

    default void onUnfollowSuccess(String userid) {
    }

    default void onBlacklistSuccess() {
    }

    default void onReportSuccess() {
    }

    default void updateLike(String id, String optype, int position) {
    }

    default void removeDynamic(DynamicBeanResponse.DynamicBean bean) {
    }

    default void highlightDynamic(DynamicBeanResponse.DynamicBean bean, int position) {
    }

    default void showGiftInsufficient(String toid, GiftBean gift, String count) {
    }

    default void showInsufficientCoins(DynamicBeanResponse.DynamicBean bean) {
    }

    default void showReportDialog(String msg) {
    }

    default void showWarning(String msg) {
    }

    default void showLoadError() {
    }

    default void onLoadComplete() {
    }

    default void onIgnored(String userid) {
    }
}
