/*
 * Callbacks for a blacklist screen that shows a first page, later pages, a single BlackBean, and
 * messages as plain text or as a toast.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.BlacklistResponse;

public interface BlacklistView extends BaseView {
    void showBlacklist(BlacklistResponse response);

    void showMessage(String msg);

    void showToast(String msg);

    void showBlackItem(BlacklistResponse.BlackBean bean);

    void showMoreBlacklist(BlacklistResponse response);
}
