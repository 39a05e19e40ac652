package com.lantevio.sdkutil.login.phone.recover;

import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import f.c.c.a.i_2;
import f.c.e.f_2;

public class RecoverPwdModelImpl implements RecoverPwdModel {
    @Override
    public void requestVerificationCode(String areaCode, String phoneNumber, i_2<f_2> wyObserverResponsibity) {
        // Sends the forget-password purpose string from resources together with the phone number.
        RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().verificationCodeParams(areaCode, phoneNumber,
                ResUtils.getString(ResUtils.getResId("wy_verification_code_forget_pwd", "string"))), wyObserverResponsibity);
    }

    @Override
    public void resetPassword(String areaCode, String phoneNumber, String smsCode, String password,
                              i_2<f_2> wyObserverResponsibity) {
        // password arrives already encrypted by the presenter.
        RetrofitUtils.getInstance().recoverPwd(RequestBuilder.getInstance().resetPwdParams(areaCode, phoneNumber, smsCode, password),
                wyObserverResponsibity);
    }
}
