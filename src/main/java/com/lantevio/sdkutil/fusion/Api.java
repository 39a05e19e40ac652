/*
 * Sends the SDK's login, Facebook bind, order creation, order check and SMS code requests through
 * RetrofitUtils, and turns each response into calls on the listeners held by LanteVioHandler and
 * LanteVio. A successful login reaches either registerSuccess, which saves a new AccountCache row,
 * or loginSuccess, which updates a stored account's token. Both hand the body to resultCpLogin,
 * which builds a LoginInfo and may first fetch or refresh a Facebook token. Facebook flows share
 * one CallbackManager and four mode flags: fbLogin, fbBind and fbInvite set the flags and click a
 * new LoginButton, and the callback registered in fbInit reads them and then clears all four. The
 * host must pass activity results to onActivityResult for that callback to run.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.FbUserInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lantevio.sdkutil.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lantevio.sdkutil.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.bean.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lantevio.sdkutil.bean.result.ResultPublicBody;
import com.lantevio.sdkutil.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.WyActivityManager;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据操作入口
 */
public class Api {
    private volatile static Api sInstance;
    private LoginButton facebookLoginBtn;
    /**
     * Mode flags for the Facebook LoginButton flow, set before the click. onSuccess in fbInit acts
     * on the first one that is true, in the order isFbLogin, isGetFbInfo, isFbBind, isFbInvite.
     * onCancel and onError react only to isGetFbInfo and isFbLogin. Every callback resets all
     * four.
     */
    public boolean isFbLogin = false;
    public boolean isGetFbInfo = false;
    public boolean isFbBind = false;
    public boolean isFbInvite = false;
    /**
     * Source name that fbLoginApi and fbBindApi put into the OAuth request; after a Facebook
     * login, registerSuccess maps this value to the wy_login_type_fb login type when it stores the
     * account.
     */
    private String fbSrc = "facebook";
    /**
     * One CallbackManager for the life of the singleton: each LoginButton made in fbInit registers
     * on it, and onActivityResult feeds it the activity result so the registered FacebookCallback
     * runs.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Last login body passed to resultCpLogin or callBackCpSuccess. After an asynchronous Facebook
     * login, the isGetFbInfo branches of the callback read it to build a LoginInfo for the same
     * user. When it or its user is null they fall back to SdkConfig.uid and SdkConfig.token.
     */
    private ResultLoginBody mResultLoginBody;
    /**
     * Action string used in the LoginInfo built by the isGetFbInfo success branch; only
     * callBackCpSuccess assigns it, and it starts as an empty string.
     */
    private String mActionType = "";

    /**
     * 单例
     *
     * @return Api
     */
    public static Api getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each creating an Api. Marking sInstance volatile makes the fully built object visible to
        // other threads.
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发起游客登陆请求
     *
     * @param activity 启动登陆界面context
     */
    public void visitorLogin(Activity activity) {
        // Resumes a stored visitor account when there is one, otherwise asks for a new one. With a
        // match, the request uses the check-token type and that account's uid, name and password.
        // With no local rows or no visitor row, it sends type "0" and empty credentials.
        AccountInfo lastLoginAccount = null;
        if (!isFirstLogin()) {
            List<AccountInfo> accountInfoList = getLoggedinAccountList();
            if (accountInfoList != null && accountInfoList.size() > 0) {
                // Every stored account is scanned and the last one in cursor order whose login
                // type equals the wy_login_type_visitor string wins. Example: rows [visitor A,
                // google B, visitor C] select C.
                for (AccountInfo accountInfo : accountInfoList) {
                    if (accountInfo.getLoginType().equals(ResUtils.getString(ResUtils.getIdentifier("wy_login_type_visitor", "string")))) {
                        lastLoginAccount = accountInfo;
                    }
                }
            }
            // The type test repeats the loop's condition, so in effect this only checks that a
            // visitor row was found.
            if (lastLoginAccount != null && lastLoginAccount.getLoginType().equals(ResUtils.getString(ResUtils.getIdentifier("wy_login_type_visitor", "string")))) {
                visitorLoginApi(activity, lastLoginAccount, ResUtils.getString(ResUtils.getIdentifier("wy_login_type_check_token", "string")));
            } else {
                // Type "0" with empty uid, name and password; on an ok reply with no stored
                // account, registerSuccess saves the returned user as a visitor account.
                visitorLoginApi(activity, null, "0");
            }
        } else {
            visitorLoginApi(activity, null, "0");
        }
    }

    /**
     * 登陆成功：保存登陆状态，更新本地账号token并回调cp
     *
     * @param activity
     * @param resultLoginBody
     * @param fbUid
     * @param fbToken
     */
    public void loginSuccess(Activity activity, ResultLoginBody resultLoginBody, String fbUid, String fbToken) {
        // Used for accounts already stored locally: unlike registerSuccess it adds no AccountCache
        // row and never calls fusionRegister, it only rewrites the stored token for the returned
        // user id. It passes isCpLogin true, so the result goes to LanteVioHandler.loginCallBack.
        ResUtils.saveLoginState(resultLoginBody, null);
        AccountCache.updateAccountToken(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        resultCpLogin(activity, resultLoginBody, true, fbUid, fbToken);
    }

    /**
     * 发起token校验登陆请求
     *
     * @param activity 启动登陆context
     */
    public void tokenLogin(Activity activity, AccountInfo info) {
        // The stored account becomes the login state before the request is sent, so it stays set
        // even if the request fails. tokenLoginApi then sends its uid, name and password with the
        // check-token type, and a relogin reply falls through to reLogin with the wk_account type.
        ResUtils.saveLoginState(null, info);
        tokenLoginApi(activity, info, ResUtils.getString(ResUtils.getIdentifier("wy_login_type_check_token", "string")));
    }

    /**
     * Google登陆
     *
     * @param activity 启动登陆界面context
     */
    public void googleLogin(Activity activity) {
        showGoogleLogin(activity);
    }

    /**
     * Facebook登陆
     *
     * @param activity 启动登陆界面context
     */
    public void fbLogin(Activity activity, boolean isGetFbInfo) {
        // With isGetFbInfo true, only a Facebook token is wanted for an SDK login that already
        // happened. The callback then reports a LoginInfo built from mResultLoginBody or SdkConfig
        // instead of calling the server. With false, a full Facebook login runs, and fbLoginApi
        // sends its token to the server. fbInit must run first so that facebookLoginBtn exists and
        // carries the callback.
        fbInit(activity);
        if (isGetFbInfo) {
            this.isFbLogin = false;
            this.isGetFbInfo = true;
        } else {
            this.isFbLogin = true;
            this.isGetFbInfo = false;
        }
        this.isFbBind = false;
        // The click starts the Facebook login; its result reaches the callback only after the host
        // forwards it through onActivityResult.
        facebookLoginBtn.performClick();
    }

    /**
     * Facebook绑定
     *
     * @param activity 启动登陆界面context
     */
    public void fbBind(Activity activity) {
        // After a successful Facebook login, the callback passes the new token to fbBindApi, which
        // sends it in a bind request for the current SDK account.
        fbInit(activity);
        this.isFbLogin = false;
        this.isFbInvite = false;
        this.isFbBind = true;
        facebookLoginBtn.performClick();
    }

    /**
     * Facebook互邀
     *
     * @param activity 启动登陆界面context
     */
    public void fbInvite(Activity activity) {
        // Three cases: with no Facebook token at all, it runs a login with isFbInvite set so the
        // callback opens the invite afterwards. A token that is not active is refreshed first, and
        // the invite is shown on success, with a fresh login if the refresh fails. An active token
        // shows the invite directly.
        if (AccessToken.getCurrentAccessToken() == null) {
            fbInit(activity);
            this.isFbLogin = false;
            this.isFbBind = false;
            this.isFbInvite = true;
            facebookLoginBtn.performClick();
        } else {
            if (!AccessToken.isCurrentAccessTokenActive()) {
                // The refresh is asynchronous, so the invite or the fallback login runs later
                // inside this callback, not before fbInvite returns.
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(final AccessToken accessToken) {
                        FacebookHelper.showInvite(activity);
                    }

                    @Override
                    public void OnTokenRefreshFailed(final FacebookException exception) {
                        fbInit(activity);
                        isFbLogin = false;
                        isFbBind = false;
                        isFbInvite = true;
                        facebookLoginBtn.performClick();
                    }
                });
            } else {
                FacebookHelper.showInvite(activity);
            }
        }
    }

    /**
     * 谷歌登陆
     *
     * @param activity 启动登陆界面context
     */
    public void showGoogleLogin(Activity activity) {
        // The no-UI request code goes both into the "requestCode" extra and into
        // startActivityForResult, so the started activity and the caller's result see the same
        // code.
        Intent intent = new Intent(activity, GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.GOOGLE_SIGNIN_NO_UI);
        activity.startActivityForResult(intent, GoogleLoginActivity.GOOGLE_SIGNIN_NO_UI);
    }

    /**
     * Passes every result to callbackManager, which is how the FacebookCallback registered in
     * fbInit gets the outcome of a LoginButton login.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取本地保存的全部已登陆账号
     *
     * @return List<AccountInfo>
     */
    public List<AccountInfo> getLoggedinAccountList() {
        // Builds a new list with one AccountInfo per stored row, read from the first row until
        // isAfterLast, in the order AccountCache.queryAccounts returns. The finally block closes
        // the cursor even if reading a row throws.
        List<AccountInfo> accountInfoList = new ArrayList<>();
        Cursor cursor = AccountCache.queryAccounts();
        AccountCursor accountCursor = new AccountCursor(cursor);
        try {
            accountCursor.moveToFirst();
            for (; !accountCursor.isAfterLast(); accountCursor.moveToNext()) {
                accountInfoList.add(accountCursor.getAccountInfo());
            }
        } finally {
            accountCursor.close();
        }
        return accountInfoList;
    }

    /**
     * 读取本地第一条账号记录
     *
     * @return AccountInfo
     */
    private AccountInfo getLastLoginAccount() {
        // Reads only the first row of the same query; which account that is depends on the order
        // AccountCache.queryAccounts returns.
        Cursor cursor = AccountCache.queryAccounts();
        AccountCursor accountCursor = new AccountCursor(cursor);
        accountCursor.moveToFirst();
        AccountInfo accountInfo = accountCursor.getAccountInfo();
        accountCursor.close();
        return accountInfo;
    }

    /**
     * 判断是否为初次登陆（本地无账号记录）
     */
    private boolean isFirstLogin() {
        boolean isFirstLogin;
        // Only the row count is needed, so the cursor is closed right after getCount; zero rows
        // means first login.
        Cursor cursor = AccountCache.queryAccounts();
        int localAccount = cursor.getCount();
        cursor.close();
        if (localAccount <= 0) {
            isFirstLogin = true;
        } else {
            isFirstLogin = false;
        }
        return isFirstLogin;
    }

    /**
     * 游客登陆
     */
    private void visitorLoginApi(Activity activity, AccountInfo accountInfo, String type) {
        String uid = "";
        String name = "";
        String pwd = "";
        // A stored account also becomes the login state before the request, and its uid, account
        // name and password go into the request; for a new visitor all three stay empty strings.
        if (accountInfo != null) {
            uid = accountInfo.getUid();
            name = accountInfo.getAccount();
            pwd = accountInfo.getPwd();
            ResUtils.saveLoginState(null, accountInfo);
        }
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(uid, name, pwd, type, "", "", "", "", "", null), type, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                // A transport failure reaches the game as wy_net_work_error plus the exception
                // text. Every failure path in this method reports through
                // LanteVioHandler.loginCallBack and is silently skipped when no callback is set.
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
                LogUtils.logInfo("登录失败：" + e);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    // The body is read as a ResultLoginBody through getBody, which this observer
                    // gets from WyObserver. Any exception while reading or handling it, including
                    // a null status, lands in the catch below and is reported as wy_login_fail.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // With a stored account, only its token is updated, through
                                // loginSuccess. Without one, registerSuccess saves the new
                                // visitor account. The setters change the passed AccountInfo
                                // object, and the stored row is changed through AccountCache.
                                if (accountInfo != null) {
                                    accountInfo.setUid(resultLoginBody.getUser().getId());
                                    accountInfo.setToken(resultLoginBody.getUser().getToken());
                                    accountInfo.setPhone("");
                                    loginSuccess(activity, resultLoginBody, "", "");
                                } else {
                                    registerSuccess(activity, resultLoginBody, "visitor", true, "", "", "");
                                }
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                            // A relogin status retries through reLogin with the wk_account type
                            // and the same stored credentials; without a stored account there is
                            // nothing to retry with, so it fails.
                            String tempType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string"));
                            if (accountInfo != null) {
                                reLogin(activity, accountInfo, tempType);
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:reLogin but accountInfo is null");
                                }
                                LogUtils.logInfo("登录失败：reLogin but accountInfo is null");
                            }
                        } else {
                            // Any other status passes the server's errmsg straight to the game.
                            if (LanteVioHandler.loginCallBack != null) {
                                LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.logInfo(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        }
                        LogUtils.logInfo("resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                    }
                    LogUtils.logInfo("登录失败：" + e);
                }
            }
        });
    }

    /**
     * 重新登录
     */
    private void reLogin(Activity activity, AccountInfo accountInfo, String type) {
        // Only an ok status counts as success here. Any other status, including a second relogin,
        // fails with the server's errmsg, so a visitor or token login retries at most once.
        String uid = accountInfo.getUid();
        String name = accountInfo.getAccount();
        String pwd = accountInfo.getPwd();
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(uid, name, pwd, type, "", "", "", "", "", null), type, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                loginSuccess(activity, resultLoginBody, "", "");
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            if (LanteVioHandler.loginCallBack != null) {
                                LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.logError(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * token校验登陆
     */
    private void tokenLoginApi(Activity activity, AccountInfo accountInfo, String type) {
        // Same request and reply handling as visitorLoginApi for a stored account, but accountInfo
        // must be non-null because its fields are read before the request. Failure messages from
        // the server are logged with logError.
        String uid = accountInfo.getUid();
        String name = accountInfo.getAccount();
        String pwd = accountInfo.getPwd();
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(uid, name, pwd, type, "", "", "", "", "", null), type, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                loginSuccess(activity, resultLoginBody, "", "");
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                            // A relogin reply is retried through reLogin with the wk_account type
                            // and the same accountInfo, which was already saved as the login state
                            // by tokenLogin.
                            String tempType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string"));
                            reLogin(activity, accountInfo, tempType);
                        } else {
                            if (LanteVioHandler.loginCallBack != null) {
                                LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.logError(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * 电话验证码快速登陆
     *
     * @param activity 启动登陆界面context
     * @param areaCode 地区
     * @param mobile   电话号码
     * @param code     验证码
     */
    public void phoneLoginApi(Activity activity, String areaCode, String mobile, String code) {
        // The phone format check runs only when both area code and number are non-empty; if either
        // is empty the check is skipped, and the request still goes out as long as a code was
        // entered. Example: areaCode "", mobile "123", code "4567" passes both checks.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(mobile) && !ResUtils.isPhoneValid(mobile, areaCode)) {
            if (LanteVioHandler.loginCallBack != null) {
                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_the_correct_phone_number", "string")));
            }
            return;
        }
        if (TextUtils.isEmpty(code)) {
            if (LanteVioHandler.loginCallBack != null) {
                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_verification_code", "string")));
            }
            return;
        }
        String userName = "";
        String userPwd = "";
        String loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string"));
        // The empty userName fills both the uid and the name slots of the request and the password
        // is empty; the area code, number and SMS code with the phone verification type carry the
        // credentials.
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(userName, userName, userPwd, loginType, "", areaCode, mobile, code, "", null), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                // A successful phone login goes through registerSuccess, which
                                // adds an AccountCache row with the phone login type and this
                                // mobile number, and reports to loginCallBack because isCpLogin is
                                // true.
                                registerSuccess(activity, resultLoginBody, "phone", true, "", "", mobile);
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            // relogin and every other status are reported the same way, with the
                            // server's errmsg; unlike the visitor and token paths, no retry is
                            // made.
                            if (resultLoginBody.getStatus().equals("relogin")) {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                                }
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                                }
                            }
                            LogUtils.logInfo(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * 登陆成功后的处理：保存账号并回调
     *
     * @param activity
     * @param resultLoginBody
     * @param src
     * @param isCpLogin
     * @param fbUid
     * @param fbToken
     * @param mobile
     */
    private void registerSuccess(Activity activity, ResultLoginBody resultLoginBody, String src, boolean isCpLogin, String fbUid, String fbToken, String mobile) {
        // When the user's created field is "1", FusionUtil.fusionRegister is called with the
        // source name and user id before anything is stored; any other value skips that call.
        if (resultLoginBody.getUser() != null && resultLoginBody.getUser().getCreated().equals("1")) {
            FusionUtil.getInstance().fusionRegister(src, resultLoginBody.getUser().getId());
        }
        ResUtils.saveLoginState(resultLoginBody, null);
        String loginType;
        // Maps the source name to the stored login type string: google, phone, facebook and line
        // have their own resource strings. Anything else, such as "visitor" or another type passed
        // to fusionLogin, is stored with the visitor login type.
        switch (src) {
            case "google":
                loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_google", "string"));
                break;
            case "phone":
                loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string"));
                break;
            case "facebook":
                loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_fb", "string"));
                break;
            case "line":
                loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_line", "string"));
                break;
            default:
                loginType = ResUtils.getString(ResUtils.getIdentifier("wy_login_type_visitor", "string"));
                break;
        }
        // The server's password is encrypted with PasswordEncryptor before it is written. mobile
        // is empty for every caller except the phone login.
        AccountCache.saveAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(),
                PasswordEncryptor.encrypt(resultLoginBody.getUser().getPassword()),
                resultLoginBody.getUser().getToken(),
                loginType, mobile);
        resultCpLogin(activity, resultLoginBody, isCpLogin, fbUid, fbToken);
    }

    /**
     * cp登陆成功后的处理
     *
     * @param activity
     * @param resultLoginBody
     * @param isCpLogin
     * @param fbUid
     * @param fbToken
     */
    private void resultCpLogin(Activity activity, ResultLoginBody resultLoginBody, boolean isCpLogin, String fbUid, String fbToken) {
        // The two checks amount to mResultLoginBody = resultLoginBody. It is stored so that a
        // Facebook login started below can still build this user's LoginInfo in the fbInit
        // callback.
        if (mResultLoginBody != null) {
            mResultLoginBody = null;
        }
        if (resultLoginBody != null) {
            mResultLoginBody = resultLoginBody;
        }
        List<ResulLoginActions> actionsList = resultLoginBody.getActions();
        String mobile = "";
        String realName = "";
        String actionsType = "";
        boolean hasSubscribe = false;
        // Scans the server's actions: any "subscribe" sets hasSubscribe, while "mobile" and
        // "real_name" set their part, upgraded to the _must form when force is "1". A later action
        // of the same type overwrites an earlier one.
        if (actionsList != null && actionsList.size() > 0) {
            for (ResulLoginActions actions : actionsList) {
                if (actions.getType().equals("subscribe")) {
                    hasSubscribe = true;
                }
                if (actions.getType().equals("mobile")) {
                    mobile = "mobile";
                    if (actions.getForce().equals("1")) {
                        mobile = "mobile_must";
                    }
                } else if (actions.getType().equals("real_name")) {
                    realName = "real_name";
                    if (actions.getForce().equals("1")) {
                        realName = "real_name_must";
                    }
                }
            }
            // Joins the parts: both present are joined with "&", one present stands alone, and
            // none leaves an empty string. Example: mobile with force "1" and real_name with force
            // "0" give "mobile_must&real_name".
            if (!mobile.equals("") && !realName.equals("")) {
                actionsType = mobile + "&" + realName;
            } else if (!mobile.equals("") || !realName.equals("")) {
                actionsType = mobile + realName;
            }
        }
        // SdkConfig.isSubscribe is overwritten on every login, so it is false unless this response
        // lists a subscribe action.
        SdkConfig.isSubscribe = hasSubscribe;
        String isBind = "0";
        // isBind is "1" only when the user's fb_bind is exactly "1"; a missing user or fb_bind
        // leaves "0".
        if (resultLoginBody.getUser() != null && resultLoginBody.getUser().getFb_bind() != null) {
            if (resultLoginBody.getUser().getFb_bind().equals("1")) {
                isBind = "1";
            } else {
                isBind = "0";
            }
        }
        // When isCpLogin is false, the result goes through LanteVio.sIResultFusionSdkLogin. When it
        // is true, the result goes through LanteVioHandler.loginCallBack via resultCpApi.
        if (!isCpLogin) {
            // The fusion path reports once, with the Facebook uid and token as passed in, and
            // never asks the Facebook SDK for a token. An actionsType containing "mobile", either
            // "mobile" or "mobile_must", then leads to LanteVioHandler.mobileBind after the
            // success callback.
            if (resultLoginBody.getUser() != null) {
                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                if (LanteVio.sIResultFusionSdkLogin != null) {
                    LanteVio.sIResultFusionSdkLogin.onSuccess(loginInfo);
                }
                if (actionsType.contains("mobile")) {
                    LanteVioHandler.mobileBind(activity, actionsType);
                }
            } else {
                if (LanteVio.sIResultFusionSdkLogin != null) {
                    LanteVio.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")));
                }
            }
        } else {
            if (resultLoginBody.getUser() != null) {
                // When a uid and token are already in hand, they go straight into the LoginInfo;
                // the OAuth logins pass the provider's user id and token in these parameters.
                if (!TextUtils.isEmpty(fbUid) && !TextUtils.isEmpty(fbToken)) {
                    LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                    resultCpApi(loginInfo);
                } else {
                    if (isBind.equals("1")) {
                        // A bound account without Facebook credentials tries to get them. With no
                        // current token, it starts a Facebook login in get-info mode and sends
                        // nothing from here. The fbInit callback later reports the LoginInfo using
                        // mResultLoginBody, set above.
                        if (AccessToken.getCurrentAccessToken() == null) {
                            fbLogin(activity, true);
                        } else {
                            if (!AccessToken.isCurrentAccessTokenActive()) {
                                String type = actionsType;
                                // An expired token is refreshed asynchronously: on success the
                                // refreshed uid and token are reported, and on failure the login
                                // is still reported as a success with empty Facebook fields.
                                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                                    @Override
                                    public void OnTokenRefreshed(AccessToken accessToken) {
                                        String fbUid = accessToken.getUserId();
                                        String fbToken = accessToken.getToken();
                                        LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), type, "1", fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                                        resultCpApi(loginInfo);
                                    }

                                    @Override
                                    public void OnTokenRefreshFailed(FacebookException exception) {
                                        LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), type, "1", "", "", resultLoginBody.getUser().getMobile_bind());
                                        resultCpApi(loginInfo);
                                    }
                                });
                            } else {
                                // An active token's uid and token are used as they are.
                                String currentFbUid = AccessToken.getCurrentAccessToken().getUserId();
                                String currentFbToken = AccessToken.getCurrentAccessToken().getToken();
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, currentFbUid, currentFbToken, resultLoginBody.getUser().getMobile_bind());
                                resultCpApi(loginInfo);
                            }
                        }
                    } else {
                        // For an unbound account, fbUid and fbToken are passed through as
                        // received; they are empty for visitor, token and phone logins.
                        LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                        resultCpApi(loginInfo);
                    }
                }
            }
        }
    }

    /**
     * 最终回调接口
     *
     * @param loginInfo
     */
    private void resultCpApi(LoginInfo loginInfo) {
        // Successful cp logins are delivered here; a null loginCallBack drops the result.
        if (LanteVioHandler.loginCallBack != null) {
            LanteVioHandler.loginCallBack.onSuccess(loginInfo);
        }
    }

    /**
     * 调用谷歌登陆
     *
     * @param src   第三方名称
     * @param appId 第三方返回appid
     * @param token 第三方返回token
     */
    public void googleLoginApi(Activity activity, String src, String appId, String userId, String token) {
        // Falls back to LanteVioHandler.gameActivity and then to the top activity from
        // WyActivityManager. If all of them are null, no request is sent and loginCallBack gets a
        // failure.
        Activity gameActivity = activity;
        if (gameActivity == null) {
            gameActivity = LanteVioHandler.gameActivity;
            if (gameActivity == null) {
                if (WyActivityManager.getInstance().getTopActivity() != null) {
                    gameActivity = WyActivityManager.getInstance().getTopActivity();
                }
            }
        }
        if (gameActivity != null) {
            // Builds the OAuth payload from the provider app id, the provider user id and token,
            // and src. With login type "0" and empty name, password, channel, phone, SMS and
            // old-name fields, the OAuth object carries the only credentials.
            ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
            ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(userId, token);
            ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);
            String name = "";
            String pwd = "";
            String loginType = "0";
            String channel = "";
            String mobileArea = "";
            String mobileMobile = "";
            String smsCode = "";
            String oldName = "";

            // An effectively final copy, so the anonymous observer can capture the activity chosen
            // above.
            Activity finalGameActivity = gameActivity;
            RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(name, name, pwd, loginType, channel, mobileArea, mobileMobile, smsCode, oldName, reqLoginOauth), loginType, new WyObserver<ResponseBody>("") {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                    }
                    LogUtils.logInfo("登录失败：" + e);
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ResponseBody responseWrapper) {
                    super.onNext(responseWrapper);
                    try {
                        ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                        if (resultLoginBody != null) {
                            if (resultLoginBody.getStatus().equals("ok")) {
                                if (resultLoginBody.getUser() != null) {
                                    // The provider uid and token are passed on as the Facebook uid
                                    // and token, so resultCpLogin puts them straight into the
                                    // LoginInfo without calling the Facebook SDK.
                                    registerSuccess(finalGameActivity, resultLoginBody, src, true, userId, token, "");
                                } else {
                                    if (LanteVioHandler.loginCallBack != null) {
                                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                    }
                                    LogUtils.logInfo("登录失败：resultLoginBody.getUser() is null");
                                }
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                                }
                                LogUtils.logInfo(resultLoginBody.getErrmsg());
                            }
                        } else {
                            if (LanteVioHandler.loginCallBack != null) {
                                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                            }
                            LogUtils.logInfo("登录失败：resultLoginBody is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                        }
                        LogUtils.logInfo("登录失败：" + e);
                    }
                }
            });
        } else {
            if (LanteVioHandler.loginCallBack != null) {
                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",activity is null");
            }
        }
    }

    /**
     * The server's OAuth login for LanteVio.fusionSdkLogin: the request of googleLoginApi, with
     * the result going to LanteVio.sIResultFusionSdkLogin.
     */
    public void fusionLogin(Activity activity, String type, String appId, String userId, String token) {
        // The activity is used as given, with no fallback; resultCpLogin uses it only for the
        // mobileBind call.
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(new ReqLoginOauthApp(appId), new ReqLoginOauthUser(userId, token), type);
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest("", "", "", "0", "", "", "", "", "", reqLoginOauth), "0", new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (LanteVio.sIResultFusionSdkLogin != null) {
                    LanteVio.sIResultFusionSdkLogin.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                String msg;
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    // Success needs an ok status and a non-null user; the return keeps the failure
                    // report below from also running.
                    if (resultLoginBody != null && "ok".equals(resultLoginBody.getStatus()) && resultLoginBody.getUser() != null) {
                        registerSuccess(activity, resultLoginBody, type, false, userId, token, "");
                        return;
                    }
                    // Picks the failure message: a body whose status is not ok gives the server's
                    // errmsg, while a null body or an ok body without a user gives wy_login_fail.
                    // Example: status "error" with errmsg "bad token" reports "bad token".
                    msg = resultLoginBody != null && !"ok".equals(resultLoginBody.getStatus()) ? resultLoginBody.getErrmsg()
                            : ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string"));
                } catch (Exception e) {
                    msg = ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e;
                }
                LogUtils.logInfo("登录失败：" + msg);
                if (LanteVio.sIResultFusionSdkLogin != null) {
                    LanteVio.sIResultFusionSdkLogin.onFail(msg);
                }
            }
        });
    }

    /**
     * 初始化facebook登陆按钮及回调
     *
     * @param activity
     */
    private void fbInit(Activity activity) {
        // A new LoginButton bound to this activity is made on every call and registers its
        // callback on the shared callbackManager; callers set the mode flags right after fbInit
        // returns, before the click.
        facebookLoginBtn = new LoginButton(activity);
        // Custom permissions are applied only when SdkConfig.facebookPermissions has at least one
        // entry and the first entry is non-empty. The list is then copied into an array entry by
        // entry, later empty entries included.
        if (SdkConfig.facebookPermissions != null && SdkConfig.facebookPermissions.size() > 0 && !TextUtils.isEmpty(SdkConfig.facebookPermissions.get(0))) {
            int size = SdkConfig.facebookPermissions.size();
            String[] str = new String[size];
            for (int i = 0; i < SdkConfig.facebookPermissions.size(); i++) {
                str[i] = SdkConfig.facebookPermissions.get(i);
            }
            if (size > 0) {
                facebookLoginBtn.setPermissions(Arrays.asList(str));
            }
        }
        facebookLoginBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String fbUid = loginResult.getAccessToken().getUserId();
                String fbToken = loginResult.getAccessToken().getToken();
                String fbAppId = loginResult.getAccessToken().getApplicationId();
                // In fbLogin mode, the new token is sent to the server through fbLoginApi, with
                // fbSrc as the source and the token's application id as the app id.
                if (isFbLogin) {
                    fbLoginApi(activity, fbSrc, fbAppId, fbUid, fbToken);
                } else if (isGetFbInfo) {
                    // Get-info mode reports to loginCallBack with isBind "1", the new Facebook uid
                    // and token, and mActionType. The user comes from mResultLoginBody. Without
                    // it, SdkConfig.uid and token are used with mobile_bind "0", and if either of
                    // them is empty the login fails.
                    LoginInfo loginInfo;
                    if (LanteVioHandler.loginCallBack != null) {
                        if (mResultLoginBody != null && mResultLoginBody.getUser() != null) {
                            loginInfo = new LoginInfo(mResultLoginBody.getUser().getId(), mResultLoginBody.getUser().getToken(), mActionType, "1", fbUid, fbToken, mResultLoginBody.getUser().getMobile_bind());
                            LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                        } else {
                            if (TextUtils.isEmpty(SdkConfig.uid) || TextUtils.isEmpty(SdkConfig.token)) {
                                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")));
                            } else {
                                loginInfo = new LoginInfo(SdkConfig.uid, SdkConfig.token, mActionType, "1", fbUid, fbToken, "0");
                                LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                            }
                        }
                    }
                } else if (isFbBind) {
                    // In bind mode, the new token goes to fbBindApi, which reports through
                    // LanteVio.sIResultFbBind or a toast instead of loginCallBack.
                    fbBindApi(fbSrc, fbAppId, fbUid, fbToken);
                } else if (isFbInvite) {
                    if (activity != null) {
                        FacebookHelper.showInvite(activity);
                    }
                }
                // Clearing all four flags after every outcome makes the next call choose its mode
                // afresh.
                isFbLogin = false;
                isGetFbInfo = false;
                isFbBind = false;
                isFbInvite = false;
            }

            @Override
            public void onCancel() {
                // In get-info mode a cancel is not a failure: the game still gets a LoginInfo for
                // the SDK user, with isBind "0" and empty Facebook fields. Only a cancelled
                // fbLogin reports a failure; cancels in bind and invite mode are only logged.
                LogUtils.logInfo("facebook login cancel");
                if (LanteVioHandler.loginCallBack != null) {
                    LoginInfo loginInfo;
                    if (isGetFbInfo) {
                        if (mResultLoginBody != null && mResultLoginBody.getUser() != null) {
                            loginInfo = new LoginInfo(mResultLoginBody.getUser().getId(), mResultLoginBody.getUser().getToken(), mActionType, "0", "", "", mResultLoginBody.getUser().getMobile_bind());
                            LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                        } else {
                            if (TextUtils.isEmpty(SdkConfig.uid) || TextUtils.isEmpty(SdkConfig.token)) {
                                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:facebook login cancel");
                            } else {
                                loginInfo = new LoginInfo(SdkConfig.uid, SdkConfig.token, "", "0", "", "", "0");
                                LanteVioHandler.loginCallBack.onSuccess(loginInfo);

                            }
                        }
                    } else if (isFbLogin) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:facebook login cancel");
                    }
                }
                isFbLogin = false;
                isGetFbInfo = false;
                isFbBind = false;
                isFbInvite = false;
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.logInfo("facebook login error:" + error);
                if (LanteVioHandler.loginCallBack != null) {
                    LoginInfo loginInfo;
                    if (isGetFbInfo) {
                        if (mResultLoginBody != null && mResultLoginBody.getUser() != null) {
                            loginInfo = new LoginInfo(mResultLoginBody.getUser().getId(), mResultLoginBody.getUser().getToken(), mActionType, "0", "", "", mResultLoginBody.getUser().getMobile_bind());
                            LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                        } else {
                            if (TextUtils.isEmpty(SdkConfig.uid) || TextUtils.isEmpty(SdkConfig.token)) {
                                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + error);
                            } else {
                                loginInfo = new LoginInfo(SdkConfig.uid, SdkConfig.token, "", "0", "", "", "0");
                                LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                            }
                        }
                    } else if (isFbLogin) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + error);
                    }
                }
                isFbLogin = false;
                isGetFbInfo = false;
                isFbBind = false;
                isFbInvite = false;
            }
        });
        FacebookHelper.checkFbLogin();
    }

    /**
     * 调取facebook登陆
     *
     * @param activity
     * @param src
     * @param appId
     * @param userId
     * @param token
     */
    private void fbLoginApi(Activity activity, String src, String appId, String userId, String token) {
        // Same request as googleLoginApi, but the activity is used as given with no fallback, and
        // the result goes to loginCallBack through registerSuccess with isCpLogin true.
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(userId, token);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);
        String name = "";
        String pwd = "";
        String loginType = "0";
        String channel = "";
        String mobileArea = "";
        String mobileMobile = "";
        String smsCode = "";
        String oldName = "";
        RetrofitUtils.getInstance().login(RequestBuilder.getInstance().buildLoginRequest(name, name, pwd, loginType, channel, mobileArea, mobileMobile, smsCode, oldName, reqLoginOauth), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
                LogUtils.logInfo("登录失败：" + e);
            }


            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            if (resultLoginBody.getUser() != null) {
                                registerSuccess(activity, resultLoginBody, src, true, userId, token, "");
                            } else {
                                if (LanteVioHandler.loginCallBack != null) {
                                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                                }
                            }
                        } else {
                            if (LanteVioHandler.loginCallBack != null) {
                                LanteVioHandler.loginCallBack.onFail(resultLoginBody.getErrmsg());
                            }
                            LogUtils.logInfo(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (LanteVioHandler.loginCallBack != null) {
                            LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        }
                        LogUtils.logInfo("登录失败：resultLoginBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")) + ",msg:" + e);
                    }
                    LogUtils.logInfo("登录失败：" + e);
                }
            }
        });
    }

    /**
     * cp FacebookLogin回调
     *
     * @param activity
     * @param resultLoginBody
     * @param actionsType
     */
    public void callBackCpSuccess(Activity activity, ResultLoginBody resultLoginBody, String actionsType) {
        // Stores the body and actionsType in mResultLoginBody and mActionType for the get-info
        // callback. It then takes the same Facebook-token steps as resultCpLogin for a bound
        // account without Facebook credentials. An unbound account is reported at once with empty
        // Facebook fields. resultLoginBody needs a user on every path that builds a LoginInfo,
        // since getUser() is dereferenced there.
        if (mResultLoginBody != null) {
            mResultLoginBody = null;
        }
        if (resultLoginBody != null) {
            mResultLoginBody = resultLoginBody;
        }
        mActionType = actionsType;
        String isBind = "0";
        if (resultLoginBody != null && resultLoginBody.getUser() != null && resultLoginBody.getUser().getFb_bind() != null) {
            if (resultLoginBody.getUser().getFb_bind().equals("1")) {
                isBind = "1";
            }
        }
        if (isBind.equals("1")) {
            if (AccessToken.getCurrentAccessToken() == null) {
                // Starts a Facebook login on the singleton in get-info mode; the LoginInfo is sent
                // later by the fbInit callback, not from here.
                getInstance().fbLogin(activity, true);
            } else {
                if (!AccessToken.isCurrentAccessTokenActive()) {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            String fbUid = accessToken.getUserId();
                            String fbToken = accessToken.getToken();
                            LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, "1", fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                            resultCpApi(loginInfo);
                        }

                        @Override
                        public void OnTokenRefreshFailed(FacebookException exception) {
                            LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, "1", "", "", resultLoginBody.getUser().getMobile_bind());
                            resultCpApi(loginInfo);
                        }
                    });
                } else {
                    String fbUid = AccessToken.getCurrentAccessToken().getUserId();
                    String fbToken = AccessToken.getCurrentAccessToken().getToken();
                    LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, fbUid, fbToken, resultLoginBody.getUser().getMobile_bind());
                    resultCpApi(loginInfo);
                }
            }
        } else {
            LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), actionsType, isBind, "", "", resultLoginBody.getUser().getMobile_bind());
            resultCpApi(loginInfo);
        }
    }

    /**
     * 调用facebook绑定
     *
     * @param src
     * @param appId
     * @param userId
     * @param token
     */
    public void fbBindApi(String src, String appId, String userId, String token) {
        // The bind request is sent only when SdkConfig.fbBindUrl or the stored "BaseUrlFbBind"
        // value is non-empty; with neither, the method returns without sending anything or calling
        // sIResultFbBind.
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(userId, token);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, src);
        if (!TextUtils.isEmpty(SdkConfig.fbBindUrl) || !TextUtils.isEmpty(SpUtils.getInstance().getString("BaseUrlFbBind"))) {
            RetrofitUtils.getInstance().fbBind(RequestBuilder.getInstance().buildFbBindRequest(reqLoginOauth), new WyObserver<ResponseBody>("") {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Results go to LanteVio.sIResultFbBind when one is registered, and to a toast
                    // otherwise.
                    if (LanteVio.sIResultFbBind != null) {
                        LanteVio.sIResultFbBind.onFail("fail:" + e);
                    } else {
                        ToastUtils.showToast("fail:" + e);
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ResponseBody responseWrapper) {
                    super.onNext(responseWrapper);
                    try {
                        ResultPublicBody resultPublicBody = getBody(ResultPublicBody.class);
                        if (resultPublicBody != null) {
                            if (resultPublicBody.getStatus().equals("ok")) {
                                // Success returns the Facebook uid and token that were sent,
                                // wrapped in FbUserInfo, not values read from the response.
                                FbUserInfo fbUserInfo = new FbUserInfo(userId, token);
                                if (LanteVio.sIResultFbBind != null) {
                                    LanteVio.sIResultFbBind.onSuccess(fbUserInfo);
                                } else {
                                    ToastUtils.showToast("success");
                                }
                            } else {
                                if (LanteVio.sIResultFbBind != null) {
                                    LanteVio.sIResultFbBind.onFail(resultPublicBody.getErrmsg());
                                } else {
                                    ToastUtils.showToast(resultPublicBody.getErrmsg());
                                }
                            }
                        } else {
                            if (LanteVio.sIResultFbBind != null) {
                                LanteVio.sIResultFbBind.onFail("fail：resultPublicBody is null");
                            } else {
                                ToastUtils.showToast("fail：resultPublicBody is null");
                            }
                            // A null body also shows a debug toast, on top of the callback or
                            // normal toast above.
                            ToastUtils.showDebugToast("fail：resultPublicBody is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (LanteVio.sIResultFbBind != null) {
                            LanteVio.sIResultFbBind.onFail("fail:" + e);
                        } else {
                            ToastUtils.showToast("fail:" + e);
                        }
                    }
                }
            });
        }
    }

    private IResult<String> serverNotifyCheckOrderIResutl;

    /**
     * Api方式订单验证通知后台
     *
     * @param appId
     * @param platformUserId
     * @param productId
     * @param server
     * @param character
     * @param price
     * @param isTest
     * @param currency
     * @param developerPayload
     * @param signature
     * @param token
     * @param iResult
     */
    public void fusionNotifyServer(String appId, String platformUserId, String productId, String server, String character, String price, boolean isTest, String currency, String developerPayload, String signature, String token, IResult<String> iResult) {
        // The observer reads the listener from this field when the response arrives, not the
        // iResult argument, so whichever listener was stored last receives the result.
        serverNotifyCheckOrderIResutl = iResult;
        RetrofitUtils.getInstance().fusionCheckOrder(RequestBuilder.getInstance().buildCheckOrderRequest(appId, platformUserId, productId, server, character, price, isTest, currency, developerPayload, signature, token), new WyObserver<ResponseBody>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (serverNotifyCheckOrderIResutl != null) {
                    serverNotifyCheckOrderIResutl.onFail("net work on error");
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    // An ok status passes the response's token to onSuccess; a null body or any
                    // exception gives "fail", and a transport error gives "net work on error".
                    ResultNotifyCheckOrderBody resultNotifyCheckOrderBody = getBody(ResultNotifyCheckOrderBody.class);
                    if (resultNotifyCheckOrderBody != null) {
                        if (resultNotifyCheckOrderBody.getStatus().equals("ok")) {
                            if (serverNotifyCheckOrderIResutl != null) {
                                serverNotifyCheckOrderIResutl.onSuccess(resultNotifyCheckOrderBody.getToken());
                            }
                        } else {
                            if (serverNotifyCheckOrderIResutl != null) {
                                serverNotifyCheckOrderIResutl.onFail(resultNotifyCheckOrderBody.getToken());
                            }
                        }
                    } else {
                        if (serverNotifyCheckOrderIResutl != null) {
                            serverNotifyCheckOrderIResutl.onFail("fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (serverNotifyCheckOrderIResutl != null) {
                        serverNotifyCheckOrderIResutl.onFail("fail");
                    }
                }
            }
        });
    }

    /**
     * Api方式支付
     *
     * @param activity
     * @param paymentInfo
     */
    public void fusionPay(Activity activity, PaymentInfo paymentInfo) {
        // Creates an order on the server and copies up to four payment methods into SdkConfig's
        // payMethod slots. The order's price and currency go into FusionUtil. It then either
        // returns a Google order id through sIResultFusionPay or reports success and hands over to
        // LanteVioHandler.pay.
        RetrofitUtils.getInstance().createOrder(RequestBuilder.getInstance().buildCreateOrderRequest(paymentInfo), new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (LanteVio.sIResultFusionPay != null) {
                    LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    ResultCreateOrderBody resultCreateOrderBody = getBody(ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            if (resultCreateOrderBody.getOrder() != null) {
                                List<String> payTypeList = new ArrayList<>();
                                List<ResultCreateOrderPaymentMethod> paymentMethodList = resultCreateOrderBody.getOrder().getPay_method();
                                // Each method is placed by comparing its name with the names of
                                // the first four methods in order, and the first match picks the
                                // slot. Entries after the fourth whose names match none of the
                                // first four are skipped and not added to payTypeList. Example:
                                // names A, B, C, D, E fill slots 1 to 4, skip E, and payTypeList
                                // gets four types.
                                for (ResultCreateOrderPaymentMethod payment : paymentMethodList) {
                                    if (payment.getName().equals(paymentMethodList.get(0).getName())) {
                                        if (payment.getLogo() != null) {
                                            SdkConfig.payMethod1Logo = payment.getLogo();
                                        }
                                        if (payment.getName() != null) {
                                            SdkConfig.payMethod1Name = payment.getName();
                                        }
                                        if (payment.getOrder_url() != null) {
                                            SdkConfig.payMethod1OrderUrl = payment.getOrder_url();
                                        }
                                        if (payment.getType() != null) {
                                            SdkConfig.payMethod1Type = payment.getType();
                                        }
                                        // Filling a slot clears the logos of the slots after it.
                                        // With distinct names, visited in order, the logos of
                                        // slots past the last filled one end up empty, while their
                                        // names, order URLs and types keep earlier values.
                                        // Example: two methods leave payMethod3Logo and
                                        // payMethod4Logo empty.
                                        SdkConfig.payMethod2Logo = "";
                                        SdkConfig.payMethod3Logo = "";
                                        SdkConfig.payMethod4Logo = "";
                                    } else if (payment.getName().equals(paymentMethodList.get(1).getName())) {
                                        if (payment.getLogo() != null) {
                                            SdkConfig.payMethod2Logo = payment.getLogo();
                                        }
                                        if (payment.getName() != null) {
                                            SdkConfig.payMethod2Name = payment.getName();
                                        }
                                        if (payment.getOrder_url() != null) {
                                            SdkConfig.payMethod2OrderUrl = payment.getOrder_url();
                                        }
                                        if (payment.getType() != null) {
                                            SdkConfig.payMethod2Type = payment.getType();
                                        }
                                        SdkConfig.payMethod3Logo = "";
                                        SdkConfig.payMethod4Logo = "";
                                    } else if (payment.getName().equals(paymentMethodList.get(2).getName())) {
                                        if (payment.getLogo() != null) {
                                            SdkConfig.payMethod3Logo = payment.getLogo();
                                        }
                                        if (payment.getName() != null) {
                                            SdkConfig.payMethod3Name = payment.getName();
                                        }
                                        if (payment.getOrder_url() != null) {
                                            SdkConfig.payMethod3OrderUrl = payment.getOrder_url();
                                        }
                                        if (payment.getType() != null) {
                                            SdkConfig.payMethod3Type = payment.getType();
                                        }
                                        SdkConfig.payMethod4Logo = "";
                                    } else if (payment.getName().equals(paymentMethodList.get(3).getName())) {
                                        if (payment.getLogo() != null) {
                                            SdkConfig.payMethod4Logo = payment.getLogo();
                                        }
                                        if (payment.getName() != null) {
                                            SdkConfig.payMethod4Name = payment.getName();
                                        }
                                        if (payment.getOrder_url() != null) {
                                            SdkConfig.payMethod4OrderUrl = payment.getOrder_url();
                                        }
                                        if (payment.getType() != null) {
                                            SdkConfig.payMethod4Type = payment.getType();
                                        }
                                    } else {
                                        continue;
                                    }
                                    payTypeList.add(payment.getType());
                                }
                                // orderId stays empty when the order has no id; in the single
                                // Google method case that is reported as a failure, while
                                // LanteVioHandler.pay receives it empty.
                                String orderId = "";
                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                    orderId = resultCreateOrderBody.getOrder().getId();
                                }
                                // Price and currency are overwritten only when present, so a reply
                                // without them leaves FusionUtil's values from an earlier order.
                                if (resultCreateOrderBody.getOrder().getPrice() != null) {
                                    FusionUtil.serverOrderPrice = resultCreateOrderBody.getOrder().getPrice();
                                }
                                if (resultCreateOrderBody.getOrder().getCurrency() != null) {
                                    FusionUtil.serverOrderCurrency = resultCreateOrderBody.getOrder().getCurrency();
                                }
                                // The pay callback gets the order id only when exactly one method
                                // was kept and its type contains "google". In every other
                                // non-empty case it gets an empty string, and LanteVioHandler.pay
                                // continues with the order id and the full response. An empty
                                // payTypeList is reported as a failure.
                                if (payTypeList.size() != 0) {
                                    if (payTypeList.size() == 1) {
                                        if (payTypeList.get(0).contains("google")) {
                                            if (!TextUtils.isEmpty(orderId)) {
                                                LanteVio.sIResultFusionPay.onSuccess(orderId);
                                            } else {
                                                if (LanteVio.sIResultFusionPay != null) {
                                                    LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail", "string")) + ",msg:orderId is null");
                                                }
                                            }
                                        } else {
                                            if (LanteVio.sIResultFusionPay != null) {
                                                LanteVio.sIResultFusionPay.onSuccess("");
                                            }
                                            LanteVioHandler.pay(activity, paymentInfo, orderId, resultCreateOrderBody);
                                        }
                                    } else if (payTypeList.size() > 1) {
                                        if (LanteVio.sIResultFusionPay != null) {
                                            LanteVio.sIResultFusionPay.onSuccess("");
                                        }
                                        LanteVioHandler.pay(activity, paymentInfo, orderId, resultCreateOrderBody);
                                    }
                                } else {
                                    if (LanteVio.sIResultFusionPay != null) {
                                        LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail", "string")) + ",msg:payTypeList is null");
                                    }
                                }
                            } else {
                                if (LanteVio.sIResultFusionPay != null) {
                                    LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail", "string")) + ",msg:resultCreateOrderBody.getOrder() is null");
                                }
                            }
                        } else {
                            LogUtils.logError(resultCreateOrderBody.getErrmsg());
                            if (LanteVio.sIResultFusionPay != null) {
                                LanteVio.sIResultFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                            }
                        }
                    } else {
                        if (LanteVio.sIResultFusionPay != null) {
                            LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail", "string")) + ",msg:resultCreateOrderBody is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (LanteVio.sIResultFusionPay != null) {
                        LanteVio.sIResultFusionPay.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail", "string")) + ",msg:" + e);
                    }
                }
            }
        });
    }

    /**
     * Api方式获取验证码
     *
     * @param areaCode
     * @param phone
     */
    public void getVerificationCode(String areaCode, String phone) {
        // As in phoneLoginApi, the format check runs only when both area code and phone are
        // non-empty; otherwise the SMS request goes out unchecked.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone) && !ResUtils.isPhoneValid(phone, areaCode)) {
            if (LanteVio.sIResultGetVerificationCode != null) {
                LanteVio.sIResultGetVerificationCode.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_the_correct_phone_number", "string")));
            }
        } else {
            RetrofitUtils.getInstance().getVerificationCode(RequestBuilder.getInstance().buildSmsCodeRequest(areaCode, phone, ResUtils.getString(ResUtils.getIdentifier("wy_verification_code_login", "string"))), new WyObserver<ResponseBody>("") {
                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (LanteVio.sIResultGetVerificationCode != null) {
                        LanteVio.sIResultGetVerificationCode.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:" + e);
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ResponseBody responseWrapper) {
                    super.onNext(responseWrapper);
                    try {
                        ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
                        if (resultSmsCodeBody != null) {
                            // An ok status reports the wy_verification_code_sent string, not
                            // anything from the response. Other statuses pass errmsg, and a null
                            // body or an exception uses wy_verification_code_send_error.
                            if (resultSmsCodeBody.getStatus().equals("ok")) {
                                if (LanteVio.sIResultGetVerificationCode != null) {
                                    LanteVio.sIResultGetVerificationCode.onSuccess(ResUtils.getString(ResUtils.getIdentifier("wy_verification_code_sent", "string")));
                                }
                            } else {
                                LogUtils.logError(resultSmsCodeBody.getErrmsg());
                                if (LanteVio.sIResultGetVerificationCode != null) {
                                    LanteVio.sIResultGetVerificationCode.onFail(resultSmsCodeBody.getErrmsg());
                                }
                            }
                        } else {
                            if (LanteVio.sIResultGetVerificationCode != null) {
                                LanteVio.sIResultGetVerificationCode.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_verification_code_send_error", "string")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (LanteVio.sIResultGetVerificationCode != null) {
                            LanteVio.sIResultGetVerificationCode.onFail(ResUtils.getString(ResUtils.getIdentifier("wy_verification_code_send_error", "string")) + ",msg:" + e);
                        }
                    }
                }
            });
        }
    }
}
