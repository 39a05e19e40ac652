/*
 * Drives the login dialog: start chooses first login, account switching or a delayed silent login
 * from the view's login type and the cached accounts. The silent login (checkToken) sends the
 * cached account through the model. Its observer either falls back to the switch-account screen on
 * any failure or hands the result to handleLoginResult. That method saves the account and reports
 * success to the game through Api. It then turns the server's actions into one key that picks the
 * phone-binding or real-name screen, or closes the dialog. All steps share the same view and
 * model.
 */
package com.lantevio.sdkutil.login;

import android.app.Activity;
import android.text.TextUtils;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import java.util.List;

public class LoginPresenterImpl implements LoginPresenter {
    private LoginView view;
    private LoginModel model;

    public LoginPresenterImpl(LoginView loginView, LoginModel loginModel) {
        view = loginView;
        model = loginModel;
        // Registering here fills LoginViewDialogFrame's presenter field, which its delayed login
        // task later calls.
        loginView.setPresenter(this);
    }

    /**
     * 登录成功后的处理，所有的实名/绑手机弹窗都在这里
     */
    private void handleLoginResult(final Activity activity, final AccountInfo account, final ResultLoginBody resultLoginBody) {
        view.hideLoading();
        ResUtils.saveLoginState(resultLoginBody, null);
        model.saveAccount(account);
        boolean isSubscribe = false;
        String noBindPhoneandReal = "";
        //接口登录返回后，优先弹绑定手机号
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        // Each action sets at most one of these. A later action of the same type overwrites an
        // earlier one, and force "1" upgrades the value to its _must form.
        String phone_name = "";
        String real_name_name = "";
        if (actions != null && actions.size() > 0) {
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe")) {
                    //后台管理设置订阅
                    isSubscribe = true;
                }
                if (action.getType().equals("mobile")) {
                    phone_name = "mobile";
                    String force = action.getForce();
                    if (force.equals("1")) {
                        //后台要求，强制绑定
                        phone_name = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    real_name_name = "real_name";
                    String force = action.getForce();
                    if (force.equals("1")) {
                        //后台要求，强制实名认证
                        real_name_name = "real_name_must";
                    }
                }
            }

            // Combines the two into the switch key, phone first. Example: mobile with force "1"
            // plus real_name with force "0" gives "mobile_must&real_name"; real_name alone with
            // force "1" gives "real_name_must". With no actions the key stays empty.
            if (!phone_name.equals("") && !real_name_name.equals("")) {
                //手机号和实名都有
                noBindPhoneandReal = phone_name + "&" + real_name_name;
            } else if (phone_name.equals("") && real_name_name.equals("")) {
                //什么都不弹
                noBindPhoneandReal = "";
            } else {
                //有一个不为空，直接用不为空的那个
                noBindPhoneandReal = phone_name + real_name_name;
            }
        }
        // Set on every login, so a response without a subscribe action resets it to false.
        SdkConfig.isSubscribe = isSubscribe;
        // The game is told of success before any follow-up screen is chosen, so the binding or
        // real-name prompts come after this callback.
        Api.getInstance().callBackCpSuccess(activity, resultLoginBody, noBindPhoneandReal);

        // An empty or unrecognised key reaches default and closes the dialog.
        switch (noBindPhoneandReal) {
            case "mobile":
                //绑手机
                if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                    // If the stored time is 3,600,000 ms old, the optional phone prompt is skipped
                    // and the dialog closes. If it is 90,000,000 ms old, which is past 86,400,000,
                    // the prompt shows again.
                    long noRemindAgainTimes = SpUtils.getInstance().getLong("key_no_remind_again_time");
                    //一天（毫秒）
                    if (System.currentTimeMillis() - noRemindAgainTimes < 86400000L) {
                        //如果不是强制弹的，需要用户一天可以不弹
                        view.finishActivity();
                    } else {
                        view.showAskBindPhone(account, "mobile");
                    }
                } else {
                    view.showAskBindPhone(account, "mobile");
                }
                break;
            case "real_name":
                //实名认证
                view.showRealName(account, false);
                break;
            case "real_name_must":
                //强制实名
                view.showRealName(account, true);
                break;
            case "mobile_must":
                //强制绑手机
                view.showAskBindPhone(account, "mobile_must");
                break;
            // While the no-remind window is open, the phone step is skipped and the real-name
            // screen opens directly, keeping the forced flag from the key. Otherwise the phone
            // prompt receives the whole key.
            case "mobile&real_name":
            case "mobile&real_name_must":
                //绑手机优先于实名
                if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                    long no_remind_again_time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                    if (System.currentTimeMillis() - no_remind_again_time < 86400000L) {
                        if (noBindPhoneandReal.equals("mobile&real_name")) {
                            view.showRealName(account, false);
                        } else {
                            view.showRealName(account, true);
                        }
                    } else {
                        view.showAskBindPhone(account, noBindPhoneandReal);
                    }
                } else {
                    view.showAskBindPhone(account, noBindPhoneandReal);
                }
                break;
            // A forced phone binding ignores the no-remind setting.
            case "mobile_must&real_name_must":
            case "mobile_must&real_name":
                //强制绑手机，优先于实名
                view.showAskBindPhone(account, noBindPhoneandReal);
                break;
            default:
                view.finishActivity();
                break;
        }
    }

    private void requestLogin(final Activity activity, final AccountInfo account, final
    String loginSource) {
        // Every failure path below does the same things: it shows a message where there is one,
        // hides the loading dialog and opens the switch-account screen for the same account.
        model.login(account.getAccount(), account.getPwd(), loginSource, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                view.showSwitchAccount(account);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    // getBody is called after super.onNext has been given the response, and parses
                    // it as ResultLoginBody. Any exception from parsing or from the fields read
                    // below lands in the catch.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // The server's uid and token replace the account's own, and the
                                // phone is cleared; handleLoginResult then saves this updated
                                // account.
                                account.setUid(resultLoginBody.getUser().getId());
                                account.setToken(resultLoginBody.getUser().getToken());
                                account.setPhone("");
                                handleLoginResult(activity, account, resultLoginBody);
                            } else {
                                view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                view.hideLoading();
                                view.showSwitchAccount(account);
                            }
                        } else {
                            view.showMsg(resultLoginBody.getErrmsg());
                            view.hideLoading();
                            view.showSwitchAccount(account);
                            LogUtils.log(resultLoginBody.getErrmsg());
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        view.hideLoading();
                        view.showSwitchAccount(account);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                    view.hideLoading();
                    view.showSwitchAccount(account);
                }
            }
        });
    }

    @Override
    public void showAccountAction(AccountInfo account, String action) {
        view.showAskBindPhone(account, action);
    }

    @Override
    public void onChangePassword() {
        //修改密码
        view.showChangePassword();
    }

    /**
     * 校验token
     */
    @Override
    public void checkToken(Activity activity) {
        // Uses the first account the model reads from the cache. start routes here, through the
        // delayed task, only when at least one account exists.
        final AccountInfo accountInfo = model.getLastAccount();
        //秒登
        String loginSource = ResUtils.getString(ResUtils.getResId("wy_login_type_check_token", "string"));
        //在请求登录前保存本地的账号信息
        ResUtils.saveLoginState(null, accountInfo);
        requestLogin(activity, accountInfo, loginSource);
    }

    @Override
    public void onBindPhone() {
        view.showBindPhone();
    }

    @Override
    public void onSwitchAccount() {
        //切换账号
        AccountInfo accountInfo = model.getLastAccount();
        view.showSwitchAccount(accountInfo);
    }

    /**
     * Type "5" or an empty cache leads to the account screens. hasNoAccount is asked again inside
     * to choose between them, so type "5" with saved accounts shows the switch screen. Anything
     * else, e.g. type "0" with a cached account, starts the delayed token login.
     */
    @Override
    public void start() {
        //切换登录，或设备从来没有在本地保存过账号
        if ((!TextUtils.isEmpty(view.getLoginType()) && view.getLoginType().equals("5")) || model.hasNoAccount()) {
            if (model.hasNoAccount()) {
                //首页登录
                view.showFirstLogin();
            } else {
                //切换登录
                AccountInfo accountInfo = model.getLastAccount();
                view.showSwitchAccount(accountInfo);
            }
        } else {
            //可以执行秒登操作
            view.startDelayedLogin();
        }
    }
}
