package com.lantevio.sdkutil.login.phone;

import android.app.Activity;

import f.c.c.a.i_2;
import f.c.e.f_2;

public interface PhoneLoginModel {

    /**
     * country and phoneNumber are sent as given; the presenter passes a number that already starts
     * with the country prefix.
     */
    void loginWithPhone(Activity activity, String country, String phoneNumber, String code,
                        i_2<f_2> callback);

    void sendVerificationCode(String country, String phoneNumber,
                              i_2<f_2> callback);

    /**
     * 保存用户信息在本地
     */
    void saveAccount(String userId, String userName, String userPwd, String userToken,
                     String loginType, String phoneNumber);
}
