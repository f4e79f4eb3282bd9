/*
 * Callbacks for a screen that shows notice text as a plain string or an error message.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;

public interface NoticeView extends BaseView {
    void showError(String msg);

    void showNotice(String data);
}
