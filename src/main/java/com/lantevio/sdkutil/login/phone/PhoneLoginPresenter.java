/*
 * Contract for the phone-login presenter: log in with the entered code, or request one.
 */
package com.lantevio.sdkutil.login.phone;

import android.app.Activity;

import com.lantevio.sdkutil.base.BasePresenter;

public interface PhoneLoginPresenter extends BasePresenter {

    void login(Activity activity);

    /**
     * 发送验证码
     */
    void sendVerificationCode();
}
