/*
 * Implements the recovery model as two network calls: each method packs its arguments into a
 * request through the RequestBuilder singleton and hands it to the RetrofitUtils singleton
 * together with the caller's observer, which receives the outcome.
 */
package com.lantevio.sdkutil.login.phone.recover;

import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class RecoverPwdModelImpl implements RecoverPwdModel {
    @Override
    public void requestVerificationCode(String areaCode, String phoneNumber, Observer<ResponseBody> observer) {
        // A fixed string read from resources is sent as the third request argument, alongside the
        // area code and phone number.
        RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().buildSmsCodeRequest(areaCode, phoneNumber,
                ResUtils.getString(ResUtils.getResId("wy_verification_code_forget_pwd", "string"))), observer);
    }

    @Override
    public void resetPassword(String areaCode, String phoneNumber, String smsCode, String password,
                              Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().recoverPwd(RequestBuilder.getInstance().resetPwdParams(areaCode, phoneNumber, smsCode, password),
                observer);
    }
}
