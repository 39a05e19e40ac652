/*
 * Implements the account repository on top of AccountCache for local storage and RetrofitUtils
 * with RequestBuilder for the login request. Saving copies six AccountInfo fields into the cache,
 * and loading walks a cursor over the cached rows into a new list.
 */
package com.lantevio.sdkutil.login.second.select;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class AccountRepositoryImpl implements AccountRepository {
    @Override
    public void saveAccount(final AccountInfo accountInfo) {
        AccountCache.saveAccount(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());
    }

    @Override
    public void deleteAccount(final String uid) {
        // Deletes cached rows whose uid column equals the given uid; the uid is passed as a bound
        // argument, not written into the clause.
        AccountCache.delete("uid = ?", new String[]{uid});
    }

    @Override
    public void login(String account, String pwd, String loginType, Observer<ResponseBody> callback) {
        // Only the account name, password and login type are filled; the other login parameters
        // are empty strings, and the last one is null. loginType is also passed separately to login.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance()
                .buildLoginRequest("", account, pwd, loginType,
                        "", "", "", "", "", null), loginType, callback);
    }

    @Override
    public List<AccountInfo> loadAccounts() {
        // A new list is returned on each call, so callers may edit it without touching the cache.
        List<AccountInfo> accounts = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountCache.queryAccounts());
        // The loop reads rows from the first one until the cursor is past the last, in the order
        // the query returns them.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                accounts.add(cursor.getAccountInfo());
                cursor.moveToNext();
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }

        return accounts;
    }
}
