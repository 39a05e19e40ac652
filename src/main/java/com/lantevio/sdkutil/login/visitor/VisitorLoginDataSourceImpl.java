/*
 * Implements the visitor data source. Network calls build a login request and send it through
 * RetrofitUtils with a type taken from a string resource. Token and account saves go straight to
 * AccountCache.
 */
package com.lantevio.sdkutil.login.visitor;

import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class VisitorLoginDataSourceImpl implements VisitorLoginDataSource {
    @Override
    public void visitorLogin(Observer<ResponseBody> callback) {
        String type = ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string"));
        // A new visitor login sends empty strings in every request field except the type. The same
        // type string is also passed to login as a separate argument.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest("", "", "", type, "", "", "", "",
                "", null), type, callback);
    }

    @Override
    public void checkToken(String uId, String token, String account, Observer<ResponseBody> callback) {
        String type = ResUtils.getString(ResUtils.getResId("wy_login_type_check_token", "string"));
        // For a token check, uid and account fill the first two fields; the token goes as SdkConfig.token.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(uId, account, "", type,
                "", "", "", "", "", null), type, callback);
    }

    @Override
    public void saveUidToken(String uId, String token) {
        // Updates only the token stored for the given uid.
        AccountCache.updateAccountToken(uId, token);
    }

    @Override
    public void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        AccountCache.saveAccount(uid, account, pwd, token, loginType, phone);
    }
}
