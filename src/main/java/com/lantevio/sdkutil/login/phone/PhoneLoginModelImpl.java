/*
 * Model that builds phone-login and SMS-code requests with the shared request builder and sends
 * them through the shared Retrofit helper. It also saves accounts to the local account cache.
 */
package com.lantevio.sdkutil.login.phone;

import android.app.Activity;

import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class PhoneLoginModelImpl implements PhoneLoginModel {

    @Override
    public void loginWithPhone(Activity activity, String country, String phoneNumber, String code,
                               Observer<ResponseBody> callback) {
        // The phone-verification login type string goes both into the request and as a separate
        // argument to login. The remaining request slots are empty strings and a final null.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance()
                .buildLoginRequest("", "", "",
                        ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string")),
                        "", country, phoneNumber, code, "", null),
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string")),
                callback);
    }

    @Override
    public void sendVerificationCode(String country, String phoneNumber,
                                     Observer<ResponseBody> callback) {
        // The code request names its purpose with the verification-code-login string resource.
        RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance()
                .buildSmsCodeRequest(country, phoneNumber,
                        ResUtils.getString(ResUtils.getIdentifier("wy_verification_code_login", "string"))),
                callback);
    }

    @Override
    public void saveAccount(String userId, String userName, String userPwd, String userToken,
                                       String loginType, String phoneNumber) {
        // Stores the password exactly as given; the phone presenter passes it already encrypted.
        AccountCache.saveAccount(userId, userName, userPwd, userToken, loginType, phoneNumber);
    }
}
