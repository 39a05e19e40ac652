/*
 * Drives the account login and register form. validateInput checks the account and password, then
 * tells the view to submit. loginOrRegister encrypts the password and sends a login or register
 * request through the model, and both observers parse the reply as ResultLoginBody. An ok status
 * with a user goes to onLoginSuccess, which stores the session and the account, then to
 * handleLoginResult. That method folds the server's actions into one key, reports success through
 * Api, and then shows a phone-binding or real-name screen or closes the activity.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.app.Activity;
import android.text.TextUtils;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class WyAccountPresenterImpl implements WyAccountPresenter {

    private WyAccountView view;
    private WyAccountModel model;

    /**
     * Registering with the view here means the view has its presenter as soon as this object is
     * built.
     */
    public WyAccountPresenterImpl(WyAccountView view, WyAccountModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loginOrRegister(final Activity activity, boolean isLogin) {
        final String account = view.getAccount();

        // The password is encrypted once, and that same encrypted value is both sent to the server
        // and later cached with the account.
        final String encryptedPwd = PasswordEncryptor.encrypt(view.getPassword());


        if (isLogin) {
            model.login(account, encryptedPwd, new WyObserver<ResponseBody>("") {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody responseWrapper) {
                    // getBody takes no response argument, so it depends on what the superclass's
                    // onNext has just recorded.
                    super.onNext(responseWrapper);
                    try {
                        ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            // If getStatus returns null, this throws and lands in the catch block
                            // below, which shows the failure text with the exception.
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser()!=null){
                                    onLoginSuccess(activity, resultLoginBody, account, encryptedPwd, "");
                                }else {
                                    view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                    view.hideLoading();
                                }

                            } else {
                                // On a non-ok status the server's own errmsg is logged and shown
                                // as is.
                                LogUtils.error(resultLoginBody.getErrmsg());
                                view.showMsg(resultLoginBody.getErrmsg());
                                view.hideLoading();
                            }
                        } else {
                            view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        // Exceptions thrown inside onLoginSuccess and handleLoginResult are also
                        // caught here, because those calls run inside the try.
                        e.printStackTrace();
                        view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:"+e) ;
                        view.hideLoading();
                    }
                }


                @Override
                public void onError(Throwable e) {
                    // This override adds no message for stream errors and only hides the loading
                    // indicator after the superclass handling.
                    super.onError(e);
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        } else {
            model.register(account, encryptedPwd, new WyObserver<ResponseBody>("") {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody responseWrapper) {
                    super.onNext(responseWrapper);
                    try {
                        ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser() != null) {
                                    // fusionRegister is called only when the created field equals
                                    // "1". The same success path follows either way, so a register
                                    // reply logs the user in just as a login reply does.
                                    if (resultLoginBody.getUser().getCreated().equals("1")) {
                                        FusionUtil.getInstance().fusionRegister("WyAccount", resultLoginBody.getUser().getId());
                                    }
                                    onLoginSuccess(activity, resultLoginBody, account, encryptedPwd, "");
                                } else {
                                    view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_register_exception", "string")) + ",msg:resultLoginBody.getUser() is null");
                                    view.hideLoading();
                                }

                            } else {
                                view.showMsg(resultLoginBody.getErrmsg());
                                view.hideLoading();
                                LogUtils.error(resultLoginBody.getErrmsg());
                            }
                        } else {
                            view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_register_exception", "string")) + ",msg:resultLoginBody is null");
                            view.hideLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_register_exception", "string")) + ",msg:"+e) ;
                        view.hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.hideLoading();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }

    }


    /**
     * 登陆成功处理途径：
     * <br> 1.缓存登陆结果和账号信息。
     * <br> 2.服务器返回账号是否绑定手机号码和是否进行实名认证。如果需要，则弹框进行绑定。
     * <br> 3.回调给游戏。
     * <br> 4.关闭界面。
     */
    private void onLoginSuccess(final Activity activity, final ResultLoginBody resultLoginBody, final String account, final String encryptedPwd, final String phone) {
        // The session state is saved first, and then the account is cached with the encrypted
        // password, the server token and the account login type.
        ResUtils.saveLoginState(resultLoginBody,null);
        // Both callers pass an empty phone, which fills the last slot of the saved account.
        model.saveAccount(resultLoginBody.getUser().getId(),account, encryptedPwd, resultLoginBody.getUser().getToken(), ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")), phone);
        // This AccountInfo has an empty phone and the current time in milliseconds, and it is what
        // the phone-binding and real-name screens receive.
        AccountInfo accountInfo = new AccountInfo(resultLoginBody.getUser().getId(), account, encryptedPwd, resultLoginBody.getUser().getToken(),
                ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")), "", System.currentTimeMillis());
        handleLoginResult(activity, accountInfo, resultLoginBody);

    }


    /**
     * 登陆成功，处理后续验证问题；
     * 回调；
     * 以及登陆界面的关闭等
     */
    private void handleLoginResult(Activity activity, AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        String actionType = "";
        boolean isSubscribe = false;
        String phoneAction = "";
        String realNameAction = "";

        // Actions are matched by type. Types other than subscribe, mobile and real_name are
        // ignored, and a later entry of the same type overwrites an earlier one. A force value of
        // "1" appends "_must", and a null type or force throws into the caller's catch.
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions resultActions : actions) {
                if (resultActions.getType().equals("subscribe")) {
                    isSubscribe = true;
                }
                if (resultActions.getType().equals("mobile")) {
                    phoneAction = "mobile";
                    if (resultActions.getForce().equals("1")) {
                        phoneAction = "mobile" + "_must";
                    }
                } else if (resultActions.getType().equals("real_name")) {
                    realNameAction = "real_name";
                    if (resultActions.getForce().equals("1")) {
                        realNameAction = "real_name" + "_must";
                    }
                }
            }

            // The phone part always comes first. For example, a forced mobile action plus an
            // optional real_name action gives "mobile_must&real_name", while an optional mobile
            // action alone gives "mobile". That makes eight possible keys, and the switch below
            // has a case for each.
            if (!phoneAction.equals("") && !realNameAction.equals("")) {
                actionType = phoneAction + "&" + realNameAction;
            } else if (!phoneAction.equals("") || !realNameAction.equals("")) {
                actionType = phoneAction + realNameAction;
            }
        }

        // This flag is reset to false on every login that has no subscribe action.
        SdkConfig.isSubscribe = isSubscribe;
        // Success is reported before any follow-up screen is shown, and actionType is empty when
        // no action is required.
        Api.getInstance().callBackCpSuccess(activity, resultLoginBody, actionType);


        // Every case that opens a screen returns and leaves the activity open. Only an empty key,
        // or a mobile key skipped by the reminder check, reaches finishActivity.
        if (!actionType.equals("")) {
            view.hideLoading();
            switch (actionType) {
                case "mobile":
                    // 选择了不再提醒且未超过一天时跳过手机绑定
                    boolean unRemind = SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")), false);
                    // The no-remind flag suppresses the optional phone prompt for 24*60*60*1000 =
                    // 86,400,000 ms after the stored time. For example, if that time is one hour
                    // old, 3,600,000 < 86,400,000, so the prompt is skipped and the activity
                    // closes.
                    if (unRemind) {
                        long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - startTime < 24 * 60 * 60 * 1000L) {
                            break;
                        }
                    }
                    view.showActions(accountInfo, "mobile");
                    return;
                // A forced phone binding ignores the no-remind flag, and so do the other
                // mobile_must cases below.
                case "mobile_must":
                    view.showActions(accountInfo, "mobile_must");
                    return;
                case "real_name_must":
                    view.showRealName(accountInfo, true);
                    return;
                case "real_name":
                    view.showRealName(accountInfo, false);
                    return;
                case "mobile_must&real_name":
                    view.showActions(accountInfo, "mobile_must&real_name");
                    return;
                case "mobile&real_name":
                    // Inside the no-remind window the optional phone step is dropped but the
                    // real-name screen is still shown, not forced; outside it, both steps are
                    // offered together.
                    boolean unRemind1 = SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")), false);
                    if (unRemind1) {
                        long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - startTime < 24 * 60 * 60 * 1000L) {
                            view.showRealName(accountInfo, false);
                            return;
                        }
                    }
                    view.showActions(accountInfo, "mobile&real_name");
                    return;
                case "mobile&real_name_must":
                    boolean unRemind2 = SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_no_remind_again", "string")), false);
                    // Same window check as above, except that the real-name screen left over
                    // inside the window is forced.
                    if (unRemind2) {
                        long startTime = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - startTime < 24 * 60 * 60 * 1000L) {
                            view.showRealName(accountInfo, true);
                            return;
                        }
                    }
                    view.showActions(accountInfo, "mobile&real_name_must");
                    return;

                case "mobile_must&real_name_must":
                    view.showActions(accountInfo, "mobile_must&real_name_must");
                    return;

            }
        } else {
            view.hideLoading();
        }
        // Both branches above have already hidden the loading indicator before this point.
        view.finishActivity();
    }

    @Override
    public void validateInput() {
        String account = view.getAccount();
        String pwd = view.getPassword();

        // The checks stop at the first failure and show a single message. They test the account
        // format, then an empty password, then the minimum length from the wy_pwd_min_length
        // integer resource; submitLogin runs only when all three pass.
        if (!ResUtils.isValidAccount(account)) {
            view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_correct_account", "string")));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_the_pwd", "string")));
            return;
        }

        if (pwd.length() < ResUtils.getInteger(ResUtils.getIdentifier("wy_pwd_min_length", "integer"))) {
            view.showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_pwd_length", "string")));
            return;
        }

        view.submitLogin();

    }
}
