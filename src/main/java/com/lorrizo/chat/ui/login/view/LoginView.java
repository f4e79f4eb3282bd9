package com.lorrizo.chat.ui.login.view;

import com.lorrizo.chat.common.base.BaseView;

/**
 * The presenter reports a sent code with showToast and a finished login with navigateAfterLogin
 * (the "isfull" value). The register screen takes them as startCountdown / navigateAfterRegister,
 * the login and find-password screens as onCodeSent / onSuccess.
 */
public interface LoginView extends BaseView {
    void showLoading();

    void hideLoading();

    void showError(String msg);

    default void onCodeSent(String code) {
    }

    default void startCountdown(String msg) {
        onCodeSent(msg);
    }

    default void showToast(String msg) {
        startCountdown(msg);
    }

    default void onSuccess(String message) {
    }

    default void navigateAfterRegister(String state) {
        onSuccess(state);
    }

    default void navigateAfterLogin(String isfull) {
        navigateAfterRegister(isfull);
    }
}
