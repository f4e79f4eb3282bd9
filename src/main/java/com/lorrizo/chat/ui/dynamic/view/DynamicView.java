/*
 * Declares the callbacks a presenter uses to push dynamic feed results to the screen. These cover
 * single items and details, whole and appended lists, and the outcomes of likes, comments, gifts,
 * deletions, follows, blocks and reports, plus loading, tip and error signals.
 */
package com.lorrizo.chat.ui.dynamic.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.DynamicBeanResponse.DynamicBean;
import com.lorrizo.chat.data.response.GiftBean;

public interface DynamicView extends BaseView {

    void showDynamic(DynamicBean dynamicBean);

    void updateDynamic(DynamicBean dynamicBean, int index);

    void showGift(GiftBean giftBean, String dynamicUID);

    void showCommentResult(String comment, String dynamicId, int commentNumber);

    void hideLoading();

    void showDynamicDetail(DynamicBeanResponse.DynamicBean bean);

    void showDynamicList(DynamicBeanResponse bean);

    void appendDynamicList(DynamicBeanResponse body);

    void showTips(String tipsMsg);

    void showLoading();

    void showLikeResult(String dynamicId);

    void showError(String msg);

    void onRefreshComplete();

    void showDeleteResult(String dynamicId);

    void showFollowResult(String uId);

    void showBlockResult(String uid);

    void reportError(String msg);

    void reportSuccess();

    /**
     * Reports a failed gift send, carrying the tip text along with the same gift and dynamic UID
     * that showGift would receive on success.
     */
    void sendGiftError(String tips, GiftBean giftBean, String dynamicUID);
}
