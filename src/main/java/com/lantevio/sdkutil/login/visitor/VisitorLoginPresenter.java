package com.lantevio.sdkutil.login.visitor;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

/**
 * startVisitorLogin requests a new visitor account. loginWithSavedAccount logs in again with a
 * visitor account saved on this device.
 */
public interface VisitorLoginPresenter extends BasePresenter {
    void startVisitorLogin();

    void loginWithSavedAccount(AccountInfo accountInfo);
}
