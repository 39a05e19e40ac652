package com.lantevio.sdkutil.login.visitor;

import f.c.c.a.i_2;
import f.c.e.f_2;

/**
 * Network and cache calls behind the visitor login. Both network calls answer through the
 * callback.
 */
public interface VisitorLoginDataSource {

    void visitorLogin(i_2<f_2> callback);

    void saveUidToken(String uId, String token);

    void checkToken(String uId, String token, String account, i_2<f_2> callback);

    void saveAccount(String account, String pwd, String description, String type, String accountInfo, String phone);
}
