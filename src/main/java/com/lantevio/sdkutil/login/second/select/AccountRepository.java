package com.lantevio.sdkutil.login.second.select;

import com.lantevio.sdkutil.bean.AccountInfo;

import f.c.c.a.i_2;
import f.c.e.f_2;

import java.util.List;

public interface AccountRepository {
    // 不带返回结果
    void saveAccount(AccountInfo accountInfo);
    void deleteAccount(String uid);
    /**
     * The result is delivered through the callback; the call itself returns nothing.
     */
    void login3(String Uid, String userId, String userToken , i_2<f_2> callback);

    // 带返回结果
    List<AccountInfo> loadAccounts();
}
