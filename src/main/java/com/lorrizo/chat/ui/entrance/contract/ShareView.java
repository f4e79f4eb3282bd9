/*
 * Declares the view callback through which share data reaches the screen.
 */
package com.lorrizo.chat.ui.entrance.contract;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.ShareResponse;

/**
 * 跟分享相关的视图
 */
public interface ShareView extends BaseView {

    void showShare(ShareResponse response);
}
