/*
 * Hands a typed value to the game on success, or a message on failure.
 */
package com.lantevio.sdkutil.result;

/**
 * The game's callback for an SDK call.
 */
public interface IResult<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
