/*
 * Actions the account-switch view asks its presenter to do: log in with a saved account, remove
 * one by uid, and reload the saved list.
 */
package com.lantevio.sdkutil.login.second.select;

import android.app.Activity;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface SwitchAccountPresenter extends BasePresenter {
    void loginWithAccount(Activity act, AccountInfo account);
    void removeAccount(String uid);
    void reloadAccounts();
}
