/*
 * Contract for phone-login data work: log in with an SMS code, request a code and store the
 * account locally. Both network calls report through an RxJava observer.
 */
package com.lantevio.sdkutil.login.phone;

import android.app.Activity;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface PhoneLoginModel {

    void loginWithPhone(Activity activity, String country, String phoneNumber, String code,
                        Observer<ResponseBody> callback);

    void sendVerificationCode(String country, String phoneNumber,
                              Observer<ResponseBody> callback);

    /**
     * 保存用户信息在本地
     */
    void saveAccount(String userId, String userName, String userPwd, String userToken,
                     String loginType, String phoneNumber);
}
