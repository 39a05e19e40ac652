/*
 * Contract for sending an old and new password to the server, reporting through an RxJava
 * Observer.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import okhttp3.ResponseBody;
import io.reactivex.Observer;

public interface ChangePwdModel {

    void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> observer);
}
