/*
 * An RxJava error step for requests that emit a ResponseBody: it logs the failure and returns the
 * same Throwable through Observable.error, so the stream still ends in onError.
 */
package com.lantevio.sdkutil.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

/**
 * Logs a failed request and passes the failure on to the observer's onError, where each caller
 * reports it.
 */
public class RequestErrorHandler implements Function<Throwable, ObservableSource<ResponseBody>> {

    @Override
    public ObservableSource<ResponseBody> apply(Throwable throwable) {
        LogUtils.e("request error: " + throwable);
        return Observable.error(throwable);
    }
}
