/*
 * Calls the presenter makes back into the account-switch screen: show a message, close, list the
 * accounts, hide loading, or move on to phone binding or real-name checks.
 */
package com.lantevio.sdkutil.login.second.select;

import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.AccountInfo;

import java.util.List;

public interface SwitchAccountView extends BaseView<SwitchAccountPresenter> {
    void showMsg(String msg);
    void finishActivity();
    void showAccounts(List<AccountInfo> accounts);
    void hideLoading();
    void showBindPhone(AccountInfo accountInfo, String action);
    void showRealName(AccountInfo accountInfo, boolean isCoerce);
}
