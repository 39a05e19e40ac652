/*
 * Base RxJava observer for Retrofit calls that return a raw body. It stores each reply, reads it
 * to text at most once, parses it with JsonUtil, and closes a reply that was never read when the
 * stream completes. It casts T to ResponseBody, so T must be ResponseBody.
 */
package com.lantevio.sdkutil.result;

import com.lantevio.sdkutil.utils.JsonUtil;
import com.lantevio.sdkutil.utils.LogUtils;

import java.io.IOException;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * Observer of a server request. onNext keeps the reply; getBody gives it parsed. Subclasses call
 * super.onNext before getBody.
 */
public abstract class WyObserver<T> implements Observer<T> {
    private final String tag;
    private T response;
    private String body;

    public WyObserver() {
        this("");
    }

    public WyObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onNext(T t) {
        response = t;
        // Cleared so that getBody reads the new reply instead of returning the text of the
        // previous one.
        body = null;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(tag + " request failed: " + e);
    }

    @Override
    public void onComplete() {
        // frees the connection of a reply that was not read
        if (response != null && body == null) {
            ((ResponseBody) response).close();
        }
    }

    /**
     * The reply parsed as cls, or null when there is none or it can't be read. The body is read
     * once and kept.
     */
    protected <B> B getBody(Class<B> cls) {
        if (body == null && response != null) {
            try {
                // string() reads the whole reply and closes it. The text is kept in body so later
                // calls reuse it and onComplete does not close the reply again.
                body = ((ResponseBody) response).string();
            } catch (IOException e) {
                LogUtils.e(tag + " reply unreadable: " + e);
                return null;
            }
            LogUtils.d(tag + " reply: " + body);
        }
        if (body == null || body.isEmpty()) {
            return null;
        }
        return JsonUtil.fromJson(body, cls);
    }
}
