/*
 * Implements the account model with network calls through RetrofitUtils and local storage through
 * AccountCache. Login builds its request with buildLoginRequest using the account login type and
 * empty values in the other slots, and passes that login type to RetrofitUtils.login again.
 * Register sends only the account and password through buildRegister.
 */
package com.lantevio.sdkutil.login.wyaccount;

import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class WyAccountRemoteModel implements WyAccountModel {

    public WyAccountRemoteModel() {
    }

    @Override
    public void login(String account, String pwd,Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest("", account, pwd,
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")),"","","","","",null),
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")), observer);

    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        // Only stores the account through AccountCache; the presenter passes an empty string as
        // phone.
        AccountCache.saveAccount(uid, account, pwd, token, loginType, phone);
    }


    @Override
    public void register(String account, String pwd, Observer<ResponseBody> observer) {
        // Unlike login, registration sends no login type.
        RetrofitUtils.getInstance().register(RequestBuilder.getInstance().buildRegister(account, pwd), observer);
    }

}
