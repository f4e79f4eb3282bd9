/*
 * Contract pairing attachView and detachView, which BaseActivity and BaseFragment call around
 * their view lifetimes.
 */
package com.lorrizo.chat.common.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T view);
    void detachView();
}
