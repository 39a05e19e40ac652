package com.lantevio.sdkutil.login.phone.recover;

import com.lantevio.sdkutil.base.BasePresenter;

/**
 * <pre>
 *     desc   :  商务作用：找回密码
 * </pre>
 */
public interface RecoverPwdPresenter extends BasePresenter {

    /**
     * 请求验证码
     */
    void requestVerificationCode();

    /**
     * 提交重置密码
     */
    void submitResetPassword();
}
