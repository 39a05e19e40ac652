/*
 * Validates the bind screen's input, sends the code and bind requests through a BindPhoneRemote,
 * and turns each reply into screen updates. Constructing it is enough to wire it up, because the
 * constructor registers the presenter on the view. A code reply with status "ok" starts the view's
 * countdown. A bind reply with status "ok" triggers the view's onBindSuccess and, when set, the
 * global LanteVio.sIResultMobileBind callback. Every other bind outcome (a failure status, a null
 * body, a parse exception or a network error) reports failure to that callback with a message.
 */
package com.lantevio.sdkutil.login.phone.bind;

import android.text.TextUtils;

import com.lantevio.sdkutil.bean.result.ResultBindPhone.ResultBindPhoneBody;
import com.lantevio.sdkutil.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    private BindPhoneView view;
    private BindPhoneRemote remote;

    public BindPhonePresenterImpl(BindPhoneView view, BindPhoneRemote remote) {
        this.view = view;
        this.remote = remote;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestVerificationCode() {
        // mobile is the full value from getPhoneNumber with the country code prefix, for example
        // "+447700". The check runs only when both values are non-empty, so an empty area code or
        // number goes straight on to the request.
        String areaCode = view.getCountryCode();
        String mobile = view.getPhoneNumber();
        if (!TextUtils.isEmpty(areaCode)&&!TextUtils.isEmpty(mobile)
                &&! ResUtils.isPhoneValid(mobile, areaCode)) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }

        // onSubscribe is overridden empty and doesn't call super, so the Disposable is not kept.
        remote.requestCode(areaCode, mobile, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }


            @Override
            public void onNext(ResponseBody wrapper) {
                super.onNext(wrapper);

                try {
                    // The body is read through getBody only after super.onNext has been given the
                    // response. A null body, a non-"ok" status or any exception each ends in a
                    // toast; only "ok" starts the countdown.
                    ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            view.startCountDown();
                            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_verification_code_sent", "string")));
                        } else {
                            LogUtils.error(resultSmsCodeBody.getErrmsg());
                            view.showMsg(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_verification_code_send_error", "string")) +
                                ",msg:resultSmsCodeBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_verification_code_send_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void bindPhone(String areaCode, String uid) {
        String mobile = view.getPhoneNumber();
        // The number is validated against the view's country code, not the areaCode argument; the
        // fragment passes the same spinner value for both. A missing SMS code stops the method
        // here with a toast and no request.
        if (!ResUtils.isPhoneValid(mobile, view.getCountryCode())) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }

        String code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_verification_code", "string")));
            return;
        }
        remote.bindPhone(areaCode, uid, mobile, code, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody wrapper) {
                super.onNext(wrapper);

                try {
                    ResultBindPhoneBody resultBindPhoneBody = getBody(ResultBindPhoneBody.class);
                    if (resultBindPhoneBody != null) {
                        // On "ok" the view moves on first, then the SDK callback gets onSuccess
                        // with the same success text. A failure status passes the server's errmsg
                        // to both the toast and onFail.
                        if (resultBindPhoneBody.getStatus().equals("ok")) {
                            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_bind_phone_succcess", "string")));
                            view.onBindSuccess();
                            if (LanteVio.sIResultMobileBind != null) {
                                LanteVio.sIResultMobileBind.onSuccess(ResUtils.getString(ResUtils.getResId("wy_bind_phone_succcess", "string")));
                            }
                        } else {
                            LogUtils.error(resultBindPhoneBody.getErrmsg());
                            view.showMsg(resultBindPhoneBody.getErrmsg());
                            if (LanteVio.sIResultMobileBind != null) {
                                LanteVio.sIResultMobileBind.onFail(resultBindPhoneBody.getErrmsg());
                            }
                        }
                    } else {
                        // A null body is reported as the generic failure text plus a marker
                        // suffix, and the same string goes to the toast and to the callback.
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_bind_phone_faild", "string")) +
                                ",msg:resultBindPhoneBody is null");
                        if (LanteVio.sIResultMobileBind != null) {
                            LanteVio.sIResultMobileBind.onFail(ResUtils.getString(ResUtils.getResId("wy_bind_phone_faild", "string")) +
                                    ",msg:resultBindPhoneBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_bind_phone_faild", "string")) + ",msg:" + e);
                    IResult sIResultMobileBind = LanteVio.sIResultMobileBind;
                    if (sIResultMobileBind != null) {
                        sIResultMobileBind.onFail(ResUtils.getString(ResUtils.getResId("wy_bind_phone_faild", "string")) + ",msg:" + e);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors notify the callback with the network error text and the
                // exception. Any on-screen message is left to WyObserver.onError.
                super.onError(e);
                IResult sIResultMobileBind = LanteVio.sIResultMobileBind;
                if (sIResultMobileBind != null) {
                    sIResultMobileBind.onFail(ResUtils.getString(ResUtils.getResId("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
}
