/*
 * Callbacks for a profile editing screen that shows a text message and hides the loading
 * indicator.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;

public interface ProfileEditView extends BaseView {
    void showMessage(String msg);

    void hideLoading();
}
