/*
 * Builds request parameters from the two passwords with RequestBuilder and passes them with the
 * observer to RetrofitUtils; ChangePwdPresenterImpl passes them in already encrypted.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import okhttp3.ResponseBody;
import io.reactivex.Observer;

public class ChangePwdModelImpl implements ChangePwdModel {

    @Override
    public void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().changePwd(RequestBuilder.getInstance().buildChangePwdParams(oldPwd, newPwd), observer);
    }
}
