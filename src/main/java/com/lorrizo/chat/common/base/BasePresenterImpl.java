/*
 * Holds the attached view and a lazily created set of RxJava subscriptions. detachView drops the
 * view and disposes every subscription added through addDisposable.
 */
package com.lorrizo.chat.common.base;

public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {

	protected T view;
	protected io.reactivex.disposables.CompositeDisposable disposables;
    public BasePresenterImpl() {
    }
    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Unlike dispose, clear leaves the container usable for subscriptions added after a later
     * attach.
     */
    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }
	@Override
	public void attachView(T baseView) {
		this.view = baseView;
	}

    @Override
    public void detachView() {
        view = null;
        clearDisposables();
    }
}
