/*
 * Actions the bind screen asks of its presenter: sending the SMS code, then binding the number.
 */
package com.lantevio.sdkutil.login.phone.bind;

import com.lantevio.sdkutil.base.BasePresenter;

public interface BindPhonePresenter extends BasePresenter {

    /**
     * 获取验证码
     */
    void requestVerificationCode();


    /**
     * 绑定手机号
     */
    void bindPhone(String areaCode, String uid);
}
