package com.lantevio.sdkutil.login.wyaccount.changepwd;

import lib.core.http.ResponseWrapper;
import lib.core.reactive.observer.Observer;

/**
 * Sends the change request. The presenter passes both passwords already encrypted.
 */
public interface ChangePwdModel {

    void changePwd2(String strOldPsd, String strPsd, Observer<ResponseWrapper> observer);
}
