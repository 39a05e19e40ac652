package com.lantevio.sdkutil.login.second.select;

import android.app.Activity;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface SwitchAccountPresenter extends BasePresenter {
    void loginWithAccount(Activity act, AccountInfo account);
    /**
     * The fragment passes the account's uid here, not its account name.
     */
    void removeAccount(String account);
    void reloadAccounts();
}
