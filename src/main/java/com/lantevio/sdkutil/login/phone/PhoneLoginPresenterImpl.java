/*
 * Presenter for phone login. It reads the country code, number and code from the view, checks them
 * and sends requests through the model, and each response is parsed in the observer's onNext. On
 * an ok login it registers new users with the fusion layer, saves the login state and account, and
 * calls Api.callBackCpSuccess. It then picks a follow-up from the server's actions: a bind-phone
 * screen, a real-name screen or closing the dialog. Failures and server error text reach the view
 * as messages.
 */
package com.lantevio.sdkutil.login.phone;

import android.app.Activity;
import android.text.TextUtils;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;

import okhttp3.ResponseBody;

import java.util.List;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {

    private PhoneLoginModel model;
    private PhoneLoginView  view;

    public PhoneLoginPresenterImpl(PhoneLoginView view, PhoneLoginModel model) {
        this.model = model;
        this.view = view;
        // Binding happens in the constructor, so creating this object is what connects the view's
        // buttons to it.
        this.view.setPresenter(this);
    }

    @Override
    public void sendVerificationCode() {
        String country = view.getCountryCode();
        // The number from the view already starts with the country code, so it is never empty once
        // a code was read; the check below therefore comes down to isPhoneValid.
        String phoneNumber = view.getPhoneNumber();

        // Blocks only when both values are present and isPhoneValid fails. An empty country or
        // number is passed through to the request.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(phoneNumber) && !ResUtils.isPhoneValid(
                phoneNumber, country)) {
            view.showMsg(ResUtils.getString(
                    ResUtils.getIdentifier("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.sendVerificationCode(country, phoneNumber,
                new WyObserver<ResponseBody>("") {
                    // onSubscribe ignores the Disposable, so the request cannot be cancelled from
                    // here. onError and onComplete only defer to WyObserver.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onNext(ResponseBody
                                               responseWrapper) {
                        // The raw response goes to WyObserver first; getBody then reads it as the
                        // typed SMS result.
                        super.onNext(responseWrapper);
                        try {
                            ResultSmsCodeBody resultSmsCodeBody =
                                    getBody(ResultSmsCodeBody.class);
                            if (resultSmsCodeBody != null) {
                                // Only status ok starts the countdown and shows the sent message;
                                // any other status shows the server's errmsg unchanged. A null
                                // status throws here and lands in the catch below.
                                if (resultSmsCodeBody.getStatus().equals("ok")) {
                                    view.startCountDown();
                                    view.showMsg(ResUtils.getString(
                                            ResUtils.getIdentifier("wy_verification_code_sent", "string")));
                                } else {
                                    LogUtils.log(resultSmsCodeBody.getErrmsg());
                                    view.showMsg(resultSmsCodeBody.getErrmsg());
                                }
                            } else {
                                view.showMsg(ResUtils.getString(
                                                ResUtils.getIdentifier("wy_verification_code_send_error", "string"))
                                        + ",msg:resultSmsCodeBody is null");
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or updating the view is shown as the
                            // send-error text, then ",msg:" and the exception's string, for
                            // example a NullPointerException from a missing status.
                            e.printStackTrace();
                            view.showMsg(ResUtils.getString(
                                            ResUtils.getIdentifier("wy_verification_code_send_error", "string"))
                                    + ",msg:" + e);
                        }
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void login(final Activity activity) {
        String country = view.getCountryCode();
        String phoneNumber = view.getPhoneNumber();
        // Same number check as sendVerificationCode, so an empty country code skips validation.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(phoneNumber) && !ResUtils.isPhoneValid(
                phoneNumber, country)) {
            view.showMsg(ResUtils.getString(
                    ResUtils.getIdentifier("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        // The code is trimmed by the view, so whitespace-only input counts as empty and stops here
        // before any request.
        String code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showMsg(ResUtils.getString(
                    ResUtils.getIdentifier("wy_please_enter_verification_code", "string")));
            return;
        }
        model.loginWithPhone(activity, country, phoneNumber, code,
                new WyObserver<ResponseBody>("") {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onNext(ResponseBody
                                               responseWrapper) {
                        super.onNext(responseWrapper);
                        try {
                            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                            if (resultLoginBody != null) {
                                if (resultLoginBody.getStatus().equals("ok")) {
                                    if (resultLoginBody.getUser() != null) {
                                        // When the user's created flag is "1", the id is
                                        // registered with the fusion layer under "mobile" before
                                        // success handling. Any other value skips it, and a null
                                        // flag throws into the catch below.
                                        if (resultLoginBody.getUser()
                                                .getCreated()
                                                .equals("1")) {
                                            FusionUtil.getInstance()
                                                    .fusionRegister("mobile",
                                                            resultLoginBody.getUser()
                                                                    .getId());
                                        }
                                        onLoginSuccess(activity, resultLoginBody, phoneNumber);
                                    } else {
                                        // A response with status ok but no user is shown as a
                                        // failure, and nothing is saved.
                                        view.showMsg(
                                                ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) +
                                                        ",msg:resultLoginBody.getUser() is " +
                                                        "null");
                                    }
                                } else {
                                    LogUtils.log(resultLoginBody.getErrmsg());
                                    view.showMsg(resultLoginBody.getErrmsg());
                                }
                            } else {
                                view.showMsg(ResUtils.getString(
                                        ResUtils.getIdentifier("wy_login_fail", "string")) +
                                        ",msg:resultLoginBody is null");
                            }
                        } catch (Exception e) {
                            // Parse and handler errors end here as the login-fail text plus the
                            // exception's string, including errors thrown later inside
                            // handleLoginResult.
                            e.printStackTrace();
                            view.showMsg(ResUtils.getString(
                                            ResUtils.getIdentifier("wy_login_fail", "string")) +
                                    ",msg:" + e);
                        }
                    }
                });
    }

    /**
     * Runs inside onNext's try block. If a later step throws, the state and account saved here
     * stay saved while the view shows a login failure.
     */
    private void onLoginSuccess(Activity activity, ResultLoginBody body, String phoneNumber) {
        ResUtils.saveLoginState(body, null);

        model.saveAccount(body.getUser().getId(),
                body.getUser().getName(),
                PasswordEncryptor.encrypt(body.getUser().getPassword()),
                body.getUser().getToken(),
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string")),
                phoneNumber);

        // The AccountInfo handed to the next screen carries the password as received rather than
        // the encrypted copy, an empty string after the login type, and the current time in
        // milliseconds.
        AccountInfo currentAccountInfo = new AccountInfo(body.getUser().getId(),
                body.getUser().getName(), body.getUser().getPassword(), body.getUser().getToken(),
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string")), "",
                System.currentTimeMillis());
        handleLoginResult(activity, currentAccountInfo, body);
    }

    /**
     * Builds a type string from the server actions. "subscribe" only sets a flag, "mobile" gives
     * mobile, or mobile_must when force is "1", and "real_name" gives real_name or real_name_must.
     * A later action of the same type overwrites an earlier one. Both parts are joined with "&",
     * phone first. For actions mobile with force "0" and real_name with force "1", type is
     * mobile&real_name_must. With no actions the type stays empty.
     */
    private void handleLoginResult(Activity activity, AccountInfo currentAccountInfo,
                                   ResultLoginBody body) {
        String type = "";
        String phone = "";
        String realName = "";
        boolean subscribe = false;
        List<ResulLoginActions> actions = body.getActions();
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions action : actions) {

                if (action.getType().equals("subscribe")) {
                    subscribe = true;
                }

                if (action.getType().equals("mobile")) {
                    phone = "mobile";
                    if (action.getForce().equals("1")) {
                        phone = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    realName = "real_name";
                    if (action.getForce().equals("1")) {
                        realName = "real_name_must";
                    }
                }
            }
            if (!phone.equals("") && !realName.equals("")) {
                type = phone + "&" + realName;
            } else if (!phone.equals("") || !realName.equals("")) {
                type = phone + realName;
            }
        }
        // Written on every login, so a login without a subscribe action resets it to false.
        SdkConfig.isSubscribe = subscribe;

        // The success callback fires before the type is acted on, for every type including an
        // empty one.
        Api.getInstance().callBackCpSuccess(activity, body, type);
        if (!type.equals("")) {
            // The eight cases cover every value the loop can build, and the default only finishes.
            // Optional-mobile cases check the no-remind flag and its saved time. If the flag was
            // set less than 24 * 60 * 60 * 1000 = 86,400,000 ms ago, the phone prompt is skipped,
            // while forced mobile always shows the bind screen.
            switch (type) {
                case "mobile":
                    boolean isNoRemindAgain =
                            SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")),
                                    false);
                    // Skipping the phone prompt here leaves nothing else to show, so the dialog
                    // closes.
                    if (isNoRemindAgain) {
                        long time =
                                SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
                            //24小时内不再弹窗
                            view.finishActivity();
                        } else {
                            //弹框记录时间超过24小时，重新弹窗
                            view.showBindPhone(currentAccountInfo, "mobile");
                        }
                    } else {
                        //弹框请求绑定手机
                        view.showBindPhone(currentAccountInfo, "mobile");
                    }
                    break;
                case "real_name":
                    view.showRealName(currentAccountInfo, false);
                    break;
                // Forced mobile with optional real name always goes to the bind screen, which
                // receives the full action string.
                case "mobile_must&real_name":
                    view.showBindPhone(currentAccountInfo, "mobile_must&real_name");
                    break;
                case "mobile&real_name":
                    boolean isNoRemindAgain1 =
                            SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")),
                                    false);
                    // Within the window the phone prompt is skipped but the real-name screen is
                    // still shown, unforced. Outside it, the bind screen gets the combined action
                    // string.
                    if (isNoRemindAgain1) {
                        long time =
                                SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
                            //24小时内不再弹窗
                            view.showRealName(currentAccountInfo, false);
                        } else {
                            //弹框记录时间超过24小时，重新弹窗
                            view.showBindPhone(currentAccountInfo, "mobile&real_name");
                        }
                    } else {
                        //弹框请求绑定手机
                        view.showBindPhone(currentAccountInfo, "mobile&real_name");
                    }
                    break;
                case "real_name_must":
                    view.showRealName(currentAccountInfo, true);
                    break;
                case "mobile_must":
                    view.showBindPhone(currentAccountInfo, "mobile_must");
                    break;
                case "mobile&real_name_must":
                    boolean isNoRemindAgain2 =
                            SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")),
                                    false);
                    // Same as the mobile&real_name case, but the real-name screen is forced.
                    if (isNoRemindAgain2) {
                        long time =
                                SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
                            //24小时内不再弹窗
                            view.showRealName(currentAccountInfo, true);
                        } else {
                            //弹框记录时间超过24小时，重新弹窗
                            view.showBindPhone(currentAccountInfo, "mobile&real_name_must");
                        }
                    } else {
                        //弹框请求绑定手机
                        view.showBindPhone(currentAccountInfo, "mobile&real_name_must");
                    }
                    break;
                case "mobile_must&real_name_must":
                    view.showBindPhone(currentAccountInfo, "mobile_must&real_name_must");
                    break;
                default:
                    view.finishActivity();
                    break;
            }
        } else {
            // No actions, or only subscribe: there is nothing to show, so the dialog closes.
            view.finishActivity();
        }
    }
}
