/*
 * Observer that overrides every callback of BaseObserver, so the parent's response-code logging in
 * onNext never runs and only errors are logged, with uniqueKey kept for the caller.
 */
package com.zalrelin.crm.network;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class UpdatePicObserver<T> extends BaseObserver<T> {

    public String uniqueKey = "";

    public UpdatePicObserver(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }

    @Override
    public void onComplete() {
    }
}
