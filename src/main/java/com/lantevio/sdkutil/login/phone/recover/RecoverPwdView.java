package com.lantevio.sdkutil.login.phone.recover;

import com.lantevio.sdkutil.base.BaseView;

/**
 * <pre>
 *     content: 找回密码
 * </pre>
 */
public interface RecoverPwdView extends BaseView<RecoverPwdPresenter> {

    /**
     * 显示帐户信息
     *
     * @param account  帐户
     * @param password 密码
     */
    void showAccountInfo(String account, String password);

    /**
     * 启动计数
     */
    void startCountDown();

    /**
     * 获得地区编号
     *
     * @return areaCode
     */
    String getAreaCode();

    /**
     * 获得电话号码
     *
     * @return phoneNumber
     */
    String getPhoneNumber();

    /**
     * 得到密码验证码
     *
     * @return {@link String}
     */
    String getCode();

    /**
     * 获得密码
     *
     * @return password
     */
    String getPassword();

    /**
     * Shows the message
     *
     * @param s
     */
    void showMsg(String s);
}
