/*
 * Default RxJava observer for network calls: it logs errors and, in onNext, logs the message of
 * responses whose ret equals the failure code for their kind. Subclasses override callbacks to add
 * handling; onSubscribe and onComplete do nothing here.
 */
package com.zalrelin.crm.network;

import com.zalrelin.crm.base.Constants;
import com.zalrelin.crm.network.response.BaseResponse;
import com.zalrelin.crm.network.response.BaseUploadResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * 基类
 */
public class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // Upload responses are tested first so they are compared against the upload failure code,
        // not the general one.
        if (t instanceof BaseUploadResponse) {
            BaseUploadResponse baseUploadResponse = (BaseUploadResponse) t;
            if (baseUploadResponse.ret == Constants.NETWORK_UPLOAD_RESULT_FAILED) {
                Timber.e(baseUploadResponse.msg);
            }
        } else if (t instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) t;
            if (baseResponse.ret == Constants.NETWORK_RESULT_FAILED) {
                Timber.e(baseResponse.msg);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }

    @Override
    public void onComplete() {

    }
}
