/*
 * The account form's presenter: validateInput checks the entries before the view submits, and
 * loginOrRegister runs the chosen request.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.app.Activity;

import com.lantevio.sdkutil.base.BasePresenter;

public interface WyAccountPresenter extends BasePresenter{

    /**
     * 登陆或者注册
     * @param isLogin true为登陆；false为注册
     */
    void loginOrRegister(Activity activity, boolean isLogin);

    void validateInput();
}
