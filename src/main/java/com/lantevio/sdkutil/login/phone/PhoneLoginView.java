/*
 * Screen contract the phone-login presenter drives: it reads input, shows messages and the
 * countdown, and opens follow-up screens.
 */
package com.lantevio.sdkutil.login.phone;

import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.AccountInfo;

public interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {
    void startCountDown();

    String getCountryCode();

    String getPhoneNumber();

    String getVerificationCode();

    void finishActivity();

    void showMsg(String msg);

    void showBindPhone(AccountInfo accountInfo, String action);

    void showRealName(AccountInfo accountInfo, boolean forced);
}
