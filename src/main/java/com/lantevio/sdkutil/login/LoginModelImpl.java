/*
 * Implements those operations by passing account storage and queries to AccountCache and the login
 * request to RetrofitUtils; it keeps no state of its own.
 */
package com.lantevio.sdkutil.login;

import android.database.Cursor;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class LoginModelImpl implements LoginModel {

    public LoginModelImpl() {
    }

    @Override
    public void saveAccount(AccountInfo info) {
        AccountCache.saveAccount(info.getUid(), info.getAccount(), info.getPwd(), info.getToken(), info.getLoginType(), info.getPhone());
    }

    @Override
    public void login(String userName, String pwd, String loginSource, Observer<ResponseBody> observer) {
        // Only userName, pwd and loginSource go into the request; the other fields are empty
        // strings or null. loginSource is also passed to RetrofitUtils beside the built request.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest("", userName, pwd, loginSource, "", "", "", "", "", null), loginSource, observer);
    }

    @Override
    public boolean hasNoAccount() {
        Cursor cursor = AccountCache.queryAccounts();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    @Override
    public AccountInfo getLastAccount() {
        // Reads whichever row the account query returns first; LoginPresenterImpl.start reaches
        // this only after hasNoAccount returned false.
        AccountCursor accountCursor = new AccountCursor(AccountCache.queryAccounts());
        accountCursor.moveToFirst();
        AccountInfo lastAccountInfo = accountCursor.getAccountInfo();
        accountCursor.close();
        return lastAccountInfo;
    }
}
