/*
 * View contract for the visitor screen: it shows the generated credentials, receives the login
 * result from the presenter, and opens the follow-up screens or closes the dialog.
 * handleLoginActions is what runs once the post-login countdown ends.
 */
package com.lantevio.sdkutil.login.visitor;

import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;

public interface VisitorRegisterView extends BaseView<VisitorLoginPresenter> {

    /**
     * 显示游客账号
     *
     * @param account account
     */
    void showAccount(String account);

    /**
     * 显示游客密码
     *
     * @param pwd pwd
     */
    void showPassword(String pwd);

    void openSwitchAccount(AccountInfo account);

    /**
     * Gives the view the saved account and the server reply; the reply's user must be non-null.
     */
    void onLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody);

    void handleLoginActions(AccountInfo account, ResultLoginBody body);

    void goBack();

    /**
     * 显示提示信息
     *
     * @param errmsg msg
     */
    void showMsg(String errmsg);

    void finishActivity();
}
