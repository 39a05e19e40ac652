// Stand-in for the Facebook SDK (not the real SDK): the callback of a login or a dialog.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
