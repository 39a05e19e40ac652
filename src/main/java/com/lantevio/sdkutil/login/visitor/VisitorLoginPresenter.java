package com.lantevio.sdkutil.login.visitor;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

/**
 * startVisitorLogin requests a new visitor account. saveAccountInfo handles an account passed in.
 */
public interface VisitorLoginPresenter extends BasePresenter {
    void startVisitorLogin();

    void saveAccountInfo(AccountInfo accountInfo);
}
