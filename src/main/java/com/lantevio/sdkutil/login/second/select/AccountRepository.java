/*
 * Declares the storage and network work the account-switch screen needs: save, delete and list
 * cached accounts, and log in with stored credentials through an RxJava observer.
 */
package com.lantevio.sdkutil.login.second.select;

import com.lantevio.sdkutil.bean.AccountInfo;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

import java.util.List;

public interface AccountRepository {
    // 不带返回结果
    void saveAccount(AccountInfo accountInfo);
    void deleteAccount(String uid);
    void login(String account, String pwd, String loginType, Observer<ResponseBody> callback);

    // 带返回结果
    List<AccountInfo> loadAccounts();
}
