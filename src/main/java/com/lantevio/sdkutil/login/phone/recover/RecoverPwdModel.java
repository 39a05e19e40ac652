package com.lantevio.sdkutil.login.phone.recover;

import f.c.c.a.i_2;
import f.c.e.f_2;

/**
 * 商务作用：找回密码
 */
public interface RecoverPwdModel {

    /**
     * 请求验证验证码
     *
     * @param areaCode               地区编号
     * @param phoneNumber            手机号码
     * @param wyObserverResponsibity wy观察者责任
     */
    void requestVerificationCode(String areaCode, String phoneNumber, i_2<f_2> wyObserverResponsibity);

    /**
     * 重置密码
     *
     * @param areaCode               地区编号
     * @param phoneNumber            手机号码
     * @param smsCode                短信代码
     * @param password               密码
     * @param wyObserverResponsibity wy观察者责任
     */
    void resetPassword(String areaCode, String phoneNumber, String smsCode, String password, i_2<f_2> wyObserverResponsibity);
}
