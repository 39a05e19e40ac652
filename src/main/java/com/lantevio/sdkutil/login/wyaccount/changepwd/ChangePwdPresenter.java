/*
 * Presenter contract for the change-password screen; submit starts validation and the request.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import com.lantevio.sdkutil.base.BasePresenter;

public interface ChangePwdPresenter extends BasePresenter {
    void submit();
}
