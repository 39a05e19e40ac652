package com.lantevio.sdkutil.login.phone.recover;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 商务作用：找回密码
 */
public interface RecoverPwdModel {

    /**
     * 请求验证验证码
     *
     * @param areaCode               地区编号
     * @param phoneNumber            手机号码
     * @param observer               请求结果的观察者
     */
    void requestVerificationCode(String areaCode, String phoneNumber, Observer<ResponseBody> observer);

    /**
     * 重置密码
     *
     * @param areaCode               地区编号
     * @param phoneNumber            手机号码
     * @param smsCode                短信代码
     * @param password               密码
     * @param observer               请求结果的观察者
     */
    void resetPassword(String areaCode, String phoneNumber, String smsCode, String password, Observer<ResponseBody> observer);
}
