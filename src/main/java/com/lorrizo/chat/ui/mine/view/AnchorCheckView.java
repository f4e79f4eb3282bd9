/*
 * Callbacks for a screen that shows an anchor check result, reports errors as text and is told
 * when a check starts.
 */
package com.lorrizo.chat.ui.mine.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.AnchorCheckResponse;

public interface AnchorCheckView extends BaseView {
    void showAnchorCheck(AnchorCheckResponse anchorCheckResponse);

    void showError(String msg);

    void showCheckStart();
}
