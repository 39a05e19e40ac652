package com.lantevio.sdkutil.login.wyaccount;

import f.c.c.a.i_2;
import f.c.e.f_2;

public interface WyAccountModel {


    /**
     * Both requests take the password already encrypted by the presenter.
     */
    void login4(String account, String pwd, i_2<f_2> observer);

    void register2(String account, String pwd, i_2<f_2> observer);

    void loginExtra(String id, String account, String pwd, String token, String accountType, String pwdType);
}
