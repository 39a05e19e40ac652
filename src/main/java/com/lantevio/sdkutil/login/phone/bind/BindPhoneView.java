/*
 * Screen side of the bind flow: supplies the selected country code, full number and SMS code, and
 * shows the countdown, success and messages.
 */
package com.lantevio.sdkutil.login.phone.bind;

import com.lantevio.sdkutil.base.BaseView;

public interface BindPhoneView extends BaseView<BindPhonePresenter> {

    /**
     * 开始倒计时
     */
    void startCountDown();

    String getCountryCode();

    /**
     * 获取手机号
     */
    String getPhoneNumber();

    /**
     * 获取验证码
     */
    String getVerificationCode();

    /**
     * 绑定手机号成功
     */
    void onBindSuccess();

    /**
     * 显示提示信息
     */
    void showMsg(String msg);

}
