package com.lantevio.sdkutil.login.first;

import com.lantevio.sdkutil.base.BaseView;

/**
 * First-login view; the presenter opens the account, visitor or phone login screen from it.
 */
public interface FirstLoginView extends BaseView<FirstLoginPresenter> {

    void showAccountLogin(boolean isLoginView);

    void showVisitorLogin();

    void showPhoneLogin();

}
