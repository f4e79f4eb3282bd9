package com.lorrizo.chat.ui.play.view;

import com.lorrizo.chat.common.base.BaseView;

/**
 * Praise success is routed to onEvaluateSuccess, so both outcomes reach the screen alike.
 */
public interface EvaluateView extends BaseView {
    void onEvaluateSuccess();

    void showError(String errorMsg);

    default void onPraiseSuccess() {
        onEvaluateSuccess();
    }
}
