package com.lorrizo.chat.network;

import com.lorrizo.chat.data.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps the envelope: Status "200" goes to onSuccess(Values), "304" to onCache(), any other
 * Status to onFailure(Message); a transport error goes to onNetworkFailure() and onFailure().
 * onFinally() and onFinish() close every call.
 */
public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {

    @Override
    public void onSubscribe(Disposable d) {
        addDisposable(d);
        onStart(d);
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        if (entity.isSuccess()) {
            onSuccess(entity.getValues());
        } else if (entity.isCache()) {
            onCache();
        } else {
            onFailure(entity.getMessage());
            onErrorMessage(entity.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onNetworkFailure();
        onFailure();
        onFinally();
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinally();
        onFinish();
    }

    protected void onStart(Disposable d) {
    }

    protected abstract void onSuccess(T t);

    protected void onFailure(String message) {
    }

    protected void onFailure() {
    }

    protected void onErrorMessage(String message) {
    }

    protected void onCache() {
    }

    protected void onFinally() {
    }

    protected void onFinish() {
    }

    public void onNetworkFailure() {
    }

    /**
     * Package access on purpose: subclasses in other packages that call addDisposable(d) reach
     * their presenter's own method, not this one.
     */
    void addDisposable(Disposable d) {
    }
}
