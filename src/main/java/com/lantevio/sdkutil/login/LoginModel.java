/*
 * Declares the login data operations: saving an account, sending a login request, and reading the
 * locally cached accounts.
 */
package com.lantevio.sdkutil.login;

import com.lantevio.sdkutil.bean.AccountInfo;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface LoginModel {

    void saveAccount(AccountInfo info);


    void login(String userName, String pwd, String loginSource, Observer<ResponseBody> observer);

    boolean hasNoAccount();

    AccountInfo getLastAccount();
}
