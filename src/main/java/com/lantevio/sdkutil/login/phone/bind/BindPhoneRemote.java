/*
 * Sends the two bind-phone requests and delivers each raw HTTP response body to the given RxJava
 * Observer.
 */
package com.lantevio.sdkutil.login.phone.bind;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * @desc 接口请求方法
 */
public interface BindPhoneRemote {

    void requestCode(String areaCode, String mobile, Observer<ResponseBody> responseCallback);
    void bindPhone(String areaCode, String uid, String mobile, String code, Observer<ResponseBody> responseCallback);
}
