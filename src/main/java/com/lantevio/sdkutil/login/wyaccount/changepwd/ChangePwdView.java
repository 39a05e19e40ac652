/*
 * Callbacks that ChangePwdPresenterImpl uses to read the typed passwords, show messages and close
 * the login dialog.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import com.lantevio.sdkutil.base.BaseView;

public interface ChangePwdView extends BaseView<ChangePwdPresenter> {

    void showMsg(String msg);

    String getOldPwd();

    String getNewPwd();

    void finishActivity();
}
