/*
 * The account screen as the presenter sees it: it reads the form fields, shows messages and
 * loading state, opens the phone-binding or real-name steps, and submits or closes.
 */
package com.lantevio.sdkutil.login.wyaccount;

import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface WyAccountView extends BaseView<WyAccountPresenter>{

    String getAccount();
    String getPassword();

    /**
     * 显示消息
     */
    void showMsg(String msg);

    /**
     * 隐藏加载进度框
     */
    void hideLoading();


    /**
     * action is one of the keys built in handleLoginResult that has a mobile part, such as
     * "mobile" or "mobile_must&real_name".
     */
    void showActions(AccountInfo accountInfo, String action);

    /**
     * isForce is true for the keys whose real-name part ends in "_must".
     */
    void showRealName(AccountInfo accountInfo, boolean isForce );

    /**
     * 输入校验通过后提交登陆或者注册
     */
    void submitLogin();

    /**
     * 登陆成功
     */
    void finishActivity();
}
