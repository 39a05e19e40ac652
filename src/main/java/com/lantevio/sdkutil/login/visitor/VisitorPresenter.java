/*
 * Drives the visitor screen through its data source and view. The constructor registers itself
 * with the view, and the view then calls startVisitorLogin or loginWithSavedAccount. Both of them
 * parse the reply from a WyObserver the same way. A new visitor is saved and shown; any failure
 * shows a message and leaves the screen. A token login saves the renewed uid and token and hands
 * off to the view. If it fails, the view moves to switch-account.
 */
package com.lantevio.sdkutil.login.visitor;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Drives the visitor screen: a new visitor account from the server, saved and shown to the player,
 * or a token login for the visitor account saved on this device.
 */
public class VisitorPresenter implements VisitorLoginPresenter {

    private VisitorRegisterView view;
    private VisitorLoginDataSource dataSource;

    public VisitorPresenter(VisitorRegisterView view, VisitorLoginDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        // The view gets its presenter during construction, so it has one before any of its calls.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * On success the account is saved with its password encrypted, and the view shows the plain
     * name and password. On failure the screen goes back, since it has no button of its own.
     */
    @Override
    public void startVisitorLogin() {
        dataSource.visitorLogin(new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A missing status throws inside the try and ends in the catch, which
                        // reports it like any other failure.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                onVisitorCreated(resultLoginBody);
                            } else {
                                // Failure texts follow one form: the localized login-failed text,
                                // then ",msg:" and the reason.
                                onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                            }
                        } else {
                            LogUtils.log(resultLoginBody.getErrmsg());
                            onFail(resultLoginBody.getErrmsg());
                        }
                    } else {
                        onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private void onVisitorCreated(ResultLoginBody body) {
        // created "1" marks an account made by this request
        if (body.getUser().getCreated().equals("1")) {
            FusionUtil.getInstance().fusionRegister("visitor", body.getUser().getId());
        }
        String type = ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string"));
        // The password is encrypted once. That one value is both saved and put into AccountInfo,
        // while the plain password goes only to the view.
        String pwd = PasswordEncryptor.encrypt(body.getUser().getPassword());
        // A visitor has no phone, so "" is stored.
        dataSource.saveAccount(body.getUser().getId(), body.getUser().getName(), pwd,
                body.getUser().getToken(), type, "");
        view.showAccount(body.getUser().getName());
        view.showPassword(body.getUser().getPassword());
        // The time here is read again and can differ by a few milliseconds from the one
        // saveAccount stored.
        view.onLoginResult(new AccountInfo(body.getUser().getId(), body.getUser().getName(), pwd,
                body.getUser().getToken(), type, "", System.currentTimeMillis()), body);
    }

    private void onFail(String msg) {
        view.showMsg(msg);
        // The screen goes back after the message, since it has nothing to retry with.
        view.goBack();
    }

    /**
     * Logs in again with the saved visitor account's token. On success the new token is saved and
     * the view runs the login actions; on any failure the switch-account screen opens with it.
     */
    @Override
    public void loginWithSavedAccount(final AccountInfo accountInfo) {
        dataSource.checkToken(accountInfo.getUid(), accountInfo.getToken(), accountInfo.getAccount(),
                new WyObserver<ResponseBody>("") {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                            if (resultLoginBody != null) {
                                if (resultLoginBody.getStatus().equals("ok")) {
                                    if (resultLoginBody.getUser() != null) {
                                        // The caller's AccountInfo is changed in place, so the
                                        // view receives the server's uid and token.
                                        accountInfo.setUid(resultLoginBody.getUser().getId());
                                        accountInfo.setToken(resultLoginBody.getUser().getToken());
                                        // The new token is saved before the view acts on the
                                        // login.
                                        dataSource.saveUidToken(accountInfo.getUid(), accountInfo.getToken());
                                        view.handleLoginActions(accountInfo, resultLoginBody);
                                    } else {
                                        onTokenFail(accountInfo, ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                    }
                                } else {
                                    LogUtils.log(resultLoginBody.getErrmsg());
                                    onTokenFail(accountInfo, resultLoginBody.getErrmsg());
                                }
                            } else {
                                onTokenFail(accountInfo, ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onTokenFail(accountInfo, ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error opens switch-account without a message, unlike the
                        // failures from a parsed reply.
                        view.openSwitchAccount(accountInfo);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void onTokenFail(AccountInfo accountInfo, String msg) {
        view.showMsg(msg);
        view.openSwitchAccount(accountInfo);
    }
}
