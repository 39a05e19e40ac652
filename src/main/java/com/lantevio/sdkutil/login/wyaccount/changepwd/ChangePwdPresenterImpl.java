/*
 * Checks the typed passwords against a minimum length, encrypts them with PasswordEncryptor, sends
 * them through ChangePwdModel and acts on the reply. The constructor registers itself with the
 * view, so each view gets its presenter here. On an "ok" status it closes the dialog, removes the
 * floating ball, notifies logout, caches the new encrypted password and starts switchAccount a
 * second later; other replies show an error message.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import android.os.Handler;

import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.bean.result.ResultChangePwd.ResultChangePwdBody;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;

import okhttp3.ResponseBody;
import io.reactivex.disposables.Disposable;

public class ChangePwdPresenterImpl implements ChangePwdPresenter {

    private ChangePwdView view;
    private ChangePwdModel model;


    public ChangePwdPresenterImpl(ChangePwdView view, ChangePwdModel model) {
        this.view = view;
        this.model = model;
        // This is where the view gets its presenter; without it the view's submit click would have
        // nothing to call.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void submit() {
        final String strOldPsd = view.getOldPwd();
        final String strNewPsd = view.getNewPwd();
        // Both passwords must meet the minimum from the wy_pwd_min_length integer resource. For
        // example, with a minimum of 6, a new password "abc12" (length 5) shows the length message
        // and sends nothing.
        if (strNewPsd.length() < ResUtils.getInteger(ResUtils.getResId("wy_pwd_min_length", "integer"))
                || strOldPsd.length() < ResUtils.getInteger(ResUtils.getResId("wy_pwd_min_length", "integer"))) {
            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_pwd_length", "string")));
            return;
        }

        // Encrypted before leaving the device; the same encrypted new value is what gets cached
        // after success.
        final String encryptOldPwd = PasswordEncryptor.encrypt(strOldPsd);
        final String encryptNewPwd = PasswordEncryptor.encrypt(strNewPsd);

        model.changePwd(encryptOldPwd, encryptNewPwd, new WyObserver<ResponseBody>("") {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody jsonWrapper) {
                // The super call runs first, then getBody parses the reply as ResultChangePwdBody.
                super.onNext(jsonWrapper);
                try {
                    ResultChangePwdBody resultChangePwdBody = getBody(ResultChangePwdBody.class);
                    if (resultChangePwdBody != null) {
                        // A status other than "ok" goes to the error branch; a null status makes
                        // equals throw, which the catch below turns into the failure message.
                        if (resultChangePwdBody.getStatus().equals("ok")) {
                            // The dialog and floating ball are torn down before the logout
                            // callback and the cache write.
                            view.finishActivity();
                            FloatingMagnetView.removeFloatBallSidebar();
                            LanteVioHandler.removeFloatBall();
                            if (LanteVio.sSwitchAccountListener != null) {
                                // The switch-account listener is optional; without one the logout
                                // notice is skipped.
                                LanteVio.sSwitchAccountListener.onLogout();
                            }
                            // Stored encrypted under SdkConfig.account, replacing the old cached
                            // password.
                            AccountCache.savePassword(SdkConfig.account, encryptNewPwd);
                            // 延迟一秒再调用 switchAccount
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    // Runs one second after the success handling, once the dialog
                                    // and float ball are gone.
                                    LanteVio.switchAccount();
                                }
                            }, 1000);
                        } else {
                            // The server's error text is logged and shown unchanged.
                            LogUtils.error(resultChangePwdBody.getErrmsg());
                            view.showMsg(resultChangePwdBody.getErrmsg());
                        }
                    }else {
                        // Shown when the reply could not be parsed into a body: the failure string
                        // plus a fixed note.
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_fail", "string"))+ ","
                                +"msg:"+"resultChangePwdBody is null");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception's text is appended to the failure string so the cause is
                    // visible in the toast.
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_recover_pwd_fail", "string"))+ ","
                            +"msg:"+e);
                    LogUtils.error("Exception:" + e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Network errors are left entirely to WyObserver; nothing here reports them to the
                // view.
                super.onError(throwable);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

    }
}
