/*
 * Visitor login operations: network calls that report a raw response to an RxJava Observer, and
 * local saves of tokens and accounts.
 */
package com.lantevio.sdkutil.login.visitor;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public interface VisitorLoginDataSource {

    void visitorLogin(Observer<ResponseBody> callback);

    void saveUidToken(String uId, String token);

    void checkToken(String uId, String token, String account, Observer<ResponseBody> callback);

    void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone);
}
