package com.lantevio.sdkutil.login.phone.bind;

import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;

import f.c.c.a.i_2;
import f.c.e.f_2;

public class BindPhoneRemoteImpl implements BindPhoneRemote {

    @Override
    public void requestCode(String areaCode, String mobile, i_2<f_2> responseCallback) {

        // Adds the wy_verification_code_bind_phone string resource to the code request, read on
        // every call.
        String verificationCode = ResUtils.getString(ResUtils.getResId("wy_verification_code_bind_phone", "string"));
        RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().buildVerificationCode(areaCode, mobile, verificationCode), responseCallback);
    }

    @Override
    public void bindPhone2(String areaCode, String uid, String mobile, String code, i_2<f_2> responseCallback) {

        // mobile already carries the '+' country prefix from the view. The area code is also sent
        // separately.
        RetrofitUtils.getInstance().bindPhone(RequestBuilder.getInstance().buildBindPhone(areaCode, uid, mobile, code), responseCallback);
    }
}
