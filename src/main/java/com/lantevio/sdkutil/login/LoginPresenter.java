/*
 * Adds the login screen's actions to BasePresenter: a silent token login, switching account,
 * changing password, and showing phone-binding prompts.
 */
package com.lantevio.sdkutil.login;

import android.app.Activity;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface LoginPresenter extends BasePresenter {
    void showAccountAction(AccountInfo account, String action);

    void onChangePassword();
    void checkToken(Activity activity);

    void onBindPhone();
    void onSwitchAccount();
}
