/*
 * Presenter for the first-login screen. It binds itself to its view, registers a Facebook login
 * callback on a new CallbackManager, and reads locally saved accounts through an account cursor.
 * The open methods forward straight to the view, and the model passed to the constructor is not
 * kept.
 */
package com.lantevio.sdkutil.login.first;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.ICallBack;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstLoginPresenterImpl implements FirstLoginPresenter {

    private FirstLoginView        view;
    /**
     * Public, and also returned by getCallbackManager, so the hosting screen can forward activity
     * results to it; the Facebook callbacks registered below are delivered through this manager.
     */
    public  CallbackManager       callbackManager;

    public FirstLoginPresenterImpl(FirstLoginView view, FirstLoginModel model) {
        this.view = view;
        // The view receives its presenter during construction, so it can call back as soon as the
        // constructor returns.
        this.view.setPresenter(this);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    // Success is only logged. Cancel and error both report the same localized
                    // login-failure text to the shared login callback, and do nothing if no
                    // callback is set.
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.log("firstlogin login success");
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.log("firstlogin login cancel");
                        ICallBack<LoginInfo> callBack = LanteVioHandler.loginCallBack;
                        if (callBack != null) {
                            callBack.onFail(ResUtils.getString(
                                    ResUtils.getIdentifier("wy_login_fail", "string")));
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtils.log("firstlogin login error");
                        ICallBack<LoginInfo> callBack = LanteVioHandler.loginCallBack;
                        if (callBack != null) {
                            callBack.onFail(ResUtils.getString(
                                    ResUtils.getIdentifier("wy_login_fail", "string")));
                        }
                    }
                });
    }

    @Override
    public void start() {
    }

    @Override
    public List<AccountInfo> getAccounts() {
        List<AccountInfo> accountInfoList = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountCache.queryAccounts());
        // The finally block closes the cursor even if reading a row throws, so the query result is
        // released on every path. Rows are appended in cursor order.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AccountInfo accountInfo = cursor.getAccountInfo();
                accountInfoList.add(accountInfo);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return accountInfoList;
    }

    /**
     * Returned as Object, so callers must cast it to the Facebook CallbackManager.
     */
    @Override
    public Object getCallbackManager() {
        return callbackManager;
    }

    @Override
    public void openAccountLogin() {
        view.showAccountLogin(true);
    }

    @Override
    public void openVisitorLogin() {
        view.showVisitorLogin();
    }

    @Override
    public void openPhoneLogin() {
        view.showPhoneLogin();
    }
}
