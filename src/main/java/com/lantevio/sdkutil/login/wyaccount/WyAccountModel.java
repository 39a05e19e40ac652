/*
 * Declares account login and registration, which report the raw response body to an RxJava
 * observer, plus local storage of a signed-in account.
 */
package com.lantevio.sdkutil.login.wyaccount;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface WyAccountModel {


    void login(String account, String pwd, Observer<ResponseBody> observer);

    void register(String account, String pwd, Observer<ResponseBody> observer);

    void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone);
}
