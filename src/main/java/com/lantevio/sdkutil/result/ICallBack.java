/*
 * Carries a typed result on success, or a message string on failure.
 */
package com.lantevio.sdkutil.result;

/**
 * The SDK's own callback between its parts (init, login and pay results).
 */
public interface ICallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
