/*
 * Logs in with an account picked from the saved-account list and decides what comes after the
 * login. loginWithAccount records the account, then sends its account and password to the
 * repository under the account login type. The observer's onNext checks the reply: an "ok" status
 * with a user copies the returned uid and token into the account and hands off to
 * handleLoginResult, and any other reply shows a message and hides the loading indicator.
 * handleLoginResult saves the login and the account, turns the reply's actions into a key, reports
 * success to the game side, and asks the view for a follow-up screen or to close. The constructor
 * registers itself with the view, so the view holds the presenter.
 */
package com.lantevio.sdkutil.login.second.select;

import android.app.Activity;

import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class SwitchAccountPresenterImpl implements SwitchAccountPresenter {

    private SwitchAccountView view;
    private AccountRepository model;

    /**
     * Calls view.setPresenter, so creating this object is enough to wire it to its view; the
     * caller needs no reference.
     */
    public SwitchAccountPresenterImpl(SwitchAccountView view, AccountRepository model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loginWithAccount(Activity activity, AccountInfo account) {
        String loginType;
        // The login type is a string resource, and the repository receives it together with the
        // credentials.
        loginType = ResUtils.getString(ResUtils.getResId("wy_login_type_wk_account", "string"));
        // Records the chosen account with a null body before the request. After success,
        // handleLoginResult records the returned body with a null account.
        ResUtils.saveLoginState(null, account);
        requestLogin(activity, account, loginType);
    }

    @Override
    public void removeAccount(String uid) {
        model.deleteAccount(uid);
    }

    @Override
    public void reloadAccounts() {
        view.showAccounts(model.loadAccounts());
    }

    private void requestLogin(final Activity activity, final AccountInfo account, String type) {

        // The observer's callbacks touch the view, so the view must outlive the request.
        model.login(account.getAccount(), account.getPwd(), type, new WyObserver<ResponseBody>("") {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a network or parse error, hiding the indicator is the only view change; no
                // message is shown here.
                view.hideLoading();
            }

            @Override
            public void onNext(ResponseBody response) {
                super.onNext(response);
                // Any exception in this block, including one thrown inside handleLoginResult,
                // reaches the catch below, which shows the failure message with the exception
                // text.
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A status other than "ok" (for example "fail") shows the server's errmsg
                        // and stops before any account data is touched.
                        if (!resultLoginBody.getStatus().equals("ok")) {
                            view.showMsg(resultLoginBody.getErrmsg());
                            view.hideLoading();
                            LogUtils.error(resultLoginBody.getErrmsg());
                            return;
                        }
                        if (resultLoginBody.getUser() != null) {
                            // The same AccountInfo object is changed here and later saved and
                            // passed to the view. Its phone is reset to an empty string.
                            account.setUid(resultLoginBody.getUser().getId());
                            account.setToken(resultLoginBody.getUser().getToken());
                            account.setPhone("");
                        } else {
                            view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody.getUser() is null");
                            view.hideLoading();
                            return;
                        }
                    } else {
                        view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:resultLoginBody is null");
                        view.hideLoading();
                        return;
                    }

                    // Reached only when the body and its user are both non-null and the status is
                    // "ok".
                    handleLoginResult(activity, account, resultLoginBody);// 更新缓存中记录的账号信息，以及需要显示的操作窗口

                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMsg(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 根据账号登录返回的actions，对应显示业务窗口
     *
     * @param account 当前成功登录的账号
     * @param body    此次登录返回的结果
     */
    private void handleLoginResult(final Activity activity, AccountInfo account, ResultLoginBody body) {
        // 隐藏菊花
        view.hideLoading();

        ResUtils.saveLoginState(body, null);// 保存当前登录的用户

        // The account is saved only after it has received the server uid and token.
        model.saveAccount(account);// 保存账号

        // 登录返回的操作窗口类型
        String key = "";
        String bindMobileAction = "";
        String realNameAction = "";
        // 订阅
        boolean isSubscribe = false;
        List<ResulLoginActions> actionsList = body.getActions();
        if (actionsList != null && actionsList.size() > 0) {
            // Each action of type "mobile" or "real_name" sets its flag, and force "1" adds the
            // "_must" suffix. A later action of the same type overwrites an earlier one. Types
            // other than these and "subscribe" are ignored.
            for (ResulLoginActions loginActions : actionsList) {
                if (loginActions.getType().equals("subscribe")) {
                    isSubscribe = true;
                    continue;
                }
                // 绑定手机、实名认证窗口判断
                if (loginActions.getType().equals("mobile")) {// 可选绑定手机action
                    bindMobileAction = "mobile";
                    if (loginActions.getForce().equals("1")) {// 是否强制绑定
                        bindMobileAction = "mobile_must";
                    }
                } else if (loginActions.getType().equals("real_name")) {// 实名认证action
                    realNameAction = "real_name";
                    if (loginActions.getForce().equals("1")) {// 是否强制实名
                        realNameAction = "real_name_must";
                    }
                }
            }
            // Example: mobile with force "1" and real_name with force "0" gives
            // "mobile_must&real_name". Only real_name with force "1" gives "real_name_must". With
            // no actions, or none of these types, the key stays empty.
            if (!bindMobileAction.equals("") && !realNameAction.equals("")) {// 存在绑定手机和实名认证，拼接作为key
                key = bindMobileAction + "&" + realNameAction;
            } else if (!bindMobileAction.equals("") || !realNameAction.equals("")) {// 仅有其中一个
                key = bindMobileAction + realNameAction;
            }
        }

        // 保存是否订阅
        SdkConfig.isSubscribe = isSubscribe;
        // 回调CP登录成功
        Api.getInstance().callBackCpSuccess(activity, body, key);
        // The bind-phone part has three states (none, optional, forced) and so does the real-name
        // part. That gives eight non-empty keys, and each one has a case below.
        if (!key.equals("")) {
            switch (key) {
                case "mobile"://只显示可选绑定手机
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            // Leaves the switch rather than returning, so a suppressed optional
                            // bind-phone prompt falls through to finishActivity.
                            break;
                        }
                    }
                    view.showBindPhone(account, "mobile");
                    return;
                case "mobile_must":// 显示强制绑定手机
                    view.showBindPhone(account, "mobile_must");
                    return;
                case "real_name":// 只显示可选实名认证
                    view.showRealName(account, false);
                    return;
                case "real_name_must":// 显示强制实名
                    view.showRealName(account, true);
                    return;
                case "mobile&real_name":// 显示可选绑定手机和可选实名认证
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            // With the optional phone prompt suppressed, the real-name screen is
                            // shown directly.
                            view.showRealName(account, false);
                            return;
                        }
                    }
                    view.showBindPhone(account, "mobile&real_name");
                    return;
                case "mobile&real_name_must":// 显示可选绑定手机和强制实名
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            view.showRealName(account, true);
                            return;
                        }
                    }
                    view.showBindPhone(account, "mobile&real_name_must");
                    return;
                // A forced phone binding ignores the no-remind setting. The full key is passed on
                // so the next screen knows what follows.
                case "mobile_must&real_name":// 显示强制绑定手机和可选实名认证
                    view.showBindPhone(account, "mobile_must&real_name");
                    return;
                case "mobile_must&real_name_must":// 显示强制绑定手机和强制实名
                    //优先显示绑定手机窗口
                    view.showBindPhone(account, "mobile_must&real_name_must");
                    return;
            }
        }
        // Reached when the key is empty or the suppressed "mobile" case broke out of the switch.
        view.finishActivity();// 关闭当前activity
    }
}
