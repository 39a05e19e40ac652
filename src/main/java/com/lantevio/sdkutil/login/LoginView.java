/*
 * Lists what the login dialog must offer its presenter: loading and message feedback, the login
 * type, closing, and the switch-account, phone-binding, real-name, change-password and first-login
 * screens.
 */
package com.lantevio.sdkutil.login;

import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface LoginView extends BaseView<LoginPresenter> {

    void hideLoading();

    void showSwitchAccount(AccountInfo lastAccount);

    void showAskBindPhone(AccountInfo lastAccount, String action);

    void showRealName(AccountInfo lastAccount, boolean coerce);

    void finishActivity();

    void startDelayedLogin();

    String getLoginType();

    void showBindPhone();

    void showFirstLogin();

    void showChangePassword();

    void showMsg(String error);

}
