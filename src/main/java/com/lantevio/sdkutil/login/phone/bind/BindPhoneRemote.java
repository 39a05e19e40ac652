package com.lantevio.sdkutil.login.phone.bind;

import f.c.c.a.i_2;
import f.c.e.f_2;

/**
 * @desc 接口请求方法
 */
public interface BindPhoneRemote {

    /**
     * Both calls report through the callback and return nothing.
     */
    void requestCode(String areaCode, String mobile, i_2<f_2> responseCallback);
    void bindPhone2(String areaCode, String uid, String mobile, String code, i_2<f_2> responseCallback);
}
