package com.lorrizo.chat.ui.play.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.DateResponse;

/**
 * The presenter reports under the on* names, the screen implements the show* names.
 */
public interface DateApplyView extends BaseView {
    void showDateInfo(DateResponse response);

    void showApplyInfo(DateResponse.ApplyinfoBean applyinfoBean);

    void showError(String errorMsg);

    default void onDateInfoLoaded(DateResponse response) {
        showDateInfo(response);
    }

    default void onApplyAccepted(DateResponse.ApplyinfoBean applyinfoBean) {
        showApplyInfo(applyinfoBean);
    }
}
