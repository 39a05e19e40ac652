/*
 * Checks recovery input read from a RecoverPwdView and sends it through a RecoverPwdModel, turning
 * each server reply into view updates. The constructor registers this presenter on the view, so
 * view clicks reach requestVerificationCode and submitResetPassword. submitResetPassword validates
 * the phone and SMS code and stores them in fullPhone and smsCode, then calls resetPassword, which
 * checks the password length, encrypts it and sends the reset; resetPassword therefore depends on
 * submitResetPassword running first to fill those fields. A reply whose status is "ok" starts the
 * code countdown or shows the recovered account; other replies and parse errors become messages.
 */
package com.lantevio.sdkutil.login.phone.recover;

import android.text.TextUtils;

import com.lantevio.sdkutil.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lantevio.sdkutil.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class RecoverPwdPresenterImpl implements RecoverPwdPresenter {
    /**
     * Phone with its area-code prefix, saved by submitResetPassword for resetPassword; null until
     * the first submit.
     */
    private String fullPhone;
    private String smsCode;
    private RecoverPwdView view;
    private RecoverPwdModel model;

    public RecoverPwdPresenterImpl(RecoverPwdView view, RecoverPwdModel model) {
        this.view = view;
        this.model = model;
        // Registers itself so the view can forward clicks; the view's presenter field is unset
        // before this runs.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    private void displayAccount(String name, String password) {
        view.showAccountInfo(name, password);
    }

    @Override
    public void requestVerificationCode() {
        String areaCode = view.getAreaCode();
        // getPhoneNumber already begins with the area code, so the model receives the code both on
        // its own and as the number's prefix.
        String phoneNumber = view.getPhoneNumber();
        // The message is shown only when both values are non-empty and isPhoneValid fails. An empty
        // value skips this check.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNumber) && !ResUtils.isPhoneValid(phoneNumber, areaCode)) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody wyResponseWrapper) {
                super.onNext(wyResponseWrapper);
                try {
                    ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                    if (resultSmsCodeBody != null) {
                        // A null status makes equals throw; the catch below turns that, like any
                        // parse failure, into the send-error message with the exception text.
                        if (resultSmsCodeBody.getStatus().equals("ok")) {
                            view.startCountDown();
                            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_verification_code_sent", "string")));
                        } else {
                            LogUtils.e(resultSmsCodeBody.getErrmsg());
                            view.showMsg(resultSmsCodeBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_verification_code_send_error", "string")) + ",msg:resultSmsCodeBody is null");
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
        };
        model.requestVerificationCode(areaCode, phoneNumber, observer);
    }

    @Override
    public void submitResetPassword() {
        // Saved to the field so that resetPassword, which takes no parameters, can send it.
        fullPhone = view.getPhoneNumber();
        String areaCode = view.getAreaCode();
        // fullPhone already carries the area code, so isPhoneValid compares the combined number
        // against that code.
        boolean samePhone = ResUtils.isPhoneValid(fullPhone, areaCode);
        if (!samePhone) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        smsCode = view.getCode();
        // TextUtils.isEmpty treats null and "" alike, and the view has already trimmed the code,
        // so a code of blanks counts as empty.
        if (TextUtils.isEmpty(smsCode)) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_verification_code", "string")));
            return;
        }
        resetPassword();
    }

    public void resetPassword() {
        String areaCode = view.getAreaCode();
        String password = view.getPassword();
        // The trimmed password is checked against the wy_pwd_min_length resource; with a minimum
        // of 6, "abc12" is refused and "abc123" passes.
        if (password.length() < ResUtils.getInteger(ResUtils.getResId("wy_pwd_min_length", "integer"))) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_pwd_length", "string")));
            return;
        }
        // Both values are non-empty and already passed isPhoneValid in submitResetPassword, unless
        // the spinner changed in between.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(fullPhone)
                && !ResUtils.isPhoneValid(fullPhone, areaCode)) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        // Only the encrypted form goes to the model; the plain password stays in the local
        // captured by the callback below, which shows it on success.
        String encryptPwd = PasswordEncryptor.encrypt(password);
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>("") {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseBody wyResponseWrapper) {
                super.onNext(wyResponseWrapper);
                try {
                    ResultResetPwdBody resultResetPwdBody = getBody(ResultResetPwdBody.class);
                    if (resultResetPwdBody != null) {
                        if (resultResetPwdBody.getStatus().equals("ok")) {
                            // A reply marked ok but lacking a user or user name is still reported
                            // as a failure, so the account screen only appears when there is a
                            // name to show.
                            if (resultResetPwdBody.getUser() != null && resultResetPwdBody.getUser().getName() != null) {
                                view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_successs", "string")));
                                String name = resultResetPwdBody.getUser().getName();
                                displayAccount(name, password);
                            } else {
                                view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_fail", "string")));
                            }
                        } else {
                            LogUtils.e(resultResetPwdBody.getErrmsg());
                            view.showMsg(resultResetPwdBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_fail", "string")) + ",msg:resultResetPwdBody is null");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_fail", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };

        // fullPhone and smsCode come from the fields set by submitResetPassword; without that call
        // they hold whatever the last submit stored.
        model.resetPassword(areaCode, fullPhone, smsCode, encryptPwd, observer);
    }
}
