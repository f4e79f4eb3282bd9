package com.lorrizo.chat.common.base;

/**
 * detachView both drops the view and clears every added disposable.
 */
public class BasePresenterImpl<T extends BaseView> implements BasePresenter<T> {

	protected T view;
	protected d.a.u0.b_2 disposables;
    public BasePresenterImpl() {
    }
    /**
     * The container is created on first add, never in the constructor.
     */
    protected void addDisposable(d.a.u0.c_2 disposable) {
        if (disposables == null) {
            disposables = new d.a.u0.b_2();
        }
        disposables.b(disposable);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.a();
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
