/*
 * Contract through which the first-login screen reads saved accounts and asks to open account,
 * visitor or phone login.
 */
package com.lantevio.sdkutil.login.first;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

import java.util.List;

public interface FirstLoginPresenter extends BasePresenter {

    /**
     * 获取本地保存的用户信息
     */
    List<AccountInfo> getAccounts();

    Object getCallbackManager();

    void openAccountLogin();

    void openVisitorLogin();

    void openPhoneLogin();

}
