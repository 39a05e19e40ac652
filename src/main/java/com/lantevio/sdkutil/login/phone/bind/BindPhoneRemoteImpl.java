/*
 * Builds each request with the RequestBuilder singleton and sends it through the RetrofitUtils
 * singleton, passing the caller's Observer straight through.
 */
package com.lantevio.sdkutil.login.phone.bind;

import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class BindPhoneRemoteImpl implements BindPhoneRemote {

    @Override
    public void requestCode(String areaCode, String mobile, Observer<ResponseBody> responseCallback) {

        // The purpose string from resources marks this SMS code request as being for phone
        // binding.
        String purpose = ResUtils.getString(ResUtils.getResId("wy_verification_code_bind_phone", "string"));
        RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().buildSmsCodeRequest(areaCode, mobile, purpose), responseCallback);
    }

    @Override
    public void bindPhone(String areaCode, String uid, String mobile, String code, Observer<ResponseBody> responseCallback) {

        RetrofitUtils.getInstance().bindPhone(RequestBuilder.getInstance().buildBindPhone(areaCode, uid, mobile, code), responseCallback);
    }
}
