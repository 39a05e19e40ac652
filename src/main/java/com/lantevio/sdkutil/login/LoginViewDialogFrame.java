/*
 * Hosts the SDK's login flow in one non-cancelable dialog fragment kept as a process-wide
 * instance. show records the login type and an optional account and action, then shows the dialog.
 * onCreate turns the type into a presenter call, and the presenter calls back into the show
 * methods here. Each of those builds a child fragment with its arguments and swaps it into the
 * content container. The delayed token login is a Runnable on a Handler; startDelayedLogin starts
 * it, and the switch-account button or onDestroy cancels it.
 */
package com.lantevio.sdkutil.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantevio.sdkutil.base.BaseDialogFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.login.first.FirstLoginFragment;
import com.lantevio.sdkutil.login.first.FirstLoginModelImpl;
import com.lantevio.sdkutil.login.first.FirstLoginPresenterImpl;
import com.lantevio.sdkutil.login.phone.bind.AskBindPhoneFragment;
import com.lantevio.sdkutil.login.phone.bind.BindPhoneFragment;
import com.lantevio.sdkutil.login.phone.bind.BindPhonePresenterImpl;
import com.lantevio.sdkutil.login.phone.bind.BindPhoneRemoteImpl;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.login.second.select.AccountRepositoryImpl;
import com.lantevio.sdkutil.login.second.select.SwitchAccountPresenterImpl;
import com.lantevio.sdkutil.login.second.select.SwitchLoggedinAccountFragment;
import com.lantevio.sdkutil.login.wyaccount.changepwd.ChangePwdFragment;
import com.lantevio.sdkutil.login.wyaccount.changepwd.ChangePwdModelImpl;
import com.lantevio.sdkutil.login.wyaccount.changepwd.ChangePwdPresenterImpl;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.view.LoggingInDialog;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginView {

    /**
     * Created lazily by get with double-checked locking; volatile so other threads see the fully
     * built object. Only onRemove clears it.
     */
    private static volatile LoginViewDialogFrame instance;
    private LoginPresenter presenter;
    private AccountInfo accountInfo;
    private String realNameAction;
    /**
     * The no-argument Handler posts to the looper of the thread that creates this fragment.
     */
    private Handler handler = new Handler();
    /**
     * Runs the token login through whichever presenter loginByType created last, since that
     * presenter's constructor sets the field.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.checkToken(getActivity());
        }
    };

    private LoggingInDialog loadingDialog;
    public static boolean isInitialized = false;
    /**
     * Login type string "0" to "5". show sets it before the dialog is shown so onCreate can read
     * it, and "5" also passes the isApiAccountLogin flag to the first-login and switch screens.
     */
    private String loginType = "";

    /**
     * Each screen replaces the previous one in the wy_content_fl container of the layout that
     * onCreateView inflates, using the child fragment manager.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResUtils.getResId("wy_content_fl", "id"), fragment);
        fragmentTransaction.commit();
    }

    private void loginByType(String login_type) {
        LoginModelImpl loginModel = new LoginModelImpl();
        LoginPresenter loginPresenter = new LoginPresenterImpl(this, loginModel);
        // A non-numeric type makes Integer.valueOf throw before the switch, and numbers outside 0
        // to 5 show an error and close the dialog. Types 0 and 5 both run start, which tells them
        // apart through getLoginType.
        switch (Integer.valueOf(login_type)) {
            case 0:
                //正常登录
            case 5:
                //切换登录，直接弹账号选择或第一次登录
                loginPresenter.start();
                break;
            case 1:
                //切换账号
                loginPresenter.onSwitchAccount();
                break;
            case 2:
                //修改密码
                loginPresenter.onChangePassword();
                break;
            case 3:
                //绑定手机号
                loginPresenter.onBindPhone();
                break;
            case 4://弹实名认证
                // Needs both the account and the action stored by show; without them no screen is
                // placed.
                if (accountInfo != null && !TextUtils.isEmpty(realNameAction)) {
                    loginPresenter.showAccountAction(accountInfo, realNameAction);
                }
                break;
            default:
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
                //判断传递参数异常，关闭登录界面
                LanteVioHandler.closeLoginDialog();
                break;
        }
    }

    public static LoginViewDialogFrame get() {
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }
        return instance;
    }

    @Override
    public void hideLoading() {
        // Does nothing when no loading dialog exists, e.g. on screens reached without
        // startDelayedLogin.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog shown is instance, and the login type doubles as the fragment tag. A null account
     * or empty action leaves the values from an earlier call in place.
     */
    public void show(Activity activity, String loginType, AccountInfo account, String action) {
        this.loginType = loginType;
        if (activity != null) {
            instance.show(activity.getFragmentManager(), loginType);
            instance.setCancelable(false);
            /**
             * 传递切换账号的参数进去
             */
            if (account != null) {
                this.accountInfo = account;
            }
            if (!TextUtils.isEmpty(action)) {
                this.realNameAction = action;
            }
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
            LogUtils.log("登录参数异常：activity is null.");
        }

    }

    @Override
    public void showSwitchAccount(AccountInfo account) {
        SwitchLoggedinAccountFragment switchLoggedinAccountFragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), account);
        // The fragment gets the account under the wy_key_account_info key, plus isApiAccountLogin
        // only for type "5".
        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")) {
            bundle.putString("isApiAccountLogin", loginType);
        }
        switchLoggedinAccountFragment.setArguments(bundle);
        AccountRepositoryImpl accountRepository = new AccountRepositoryImpl();

        new SwitchAccountPresenterImpl(switchLoggedinAccountFragment, accountRepository);
        replaceFragment(switchLoggedinAccountFragment);
    }

    @Override
    public void showAskBindPhone(AccountInfo account, String action) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), account);
        // action is the combined key from LoginPresenterImpl, e.g. "mobile_must&real_name", or the
        // value stored by show for type 4.
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
        askBindPhoneFragment.setArguments(bundle);
        replaceFragment(askBindPhoneFragment);
    }

    @Override
    public void showRealName(AccountInfo lastAccount, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), lastAccount);
        // isCoerce is true when the login response's real_name action was forced.
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        replaceFragment(realNameFragment);
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 关闭自己
     */
    @Override
    public void finishActivity() {
        LanteVioHandler.closeLoginDialog();
    }

    @Override
    public void startDelayedLogin() {
        // "Logging in": its switch-account button stops the pending login and opens the switch screen
        loadingDialog = new LoggingInDialog(getActivity(), new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginTask);
                presenter.onSwitchAccount();
            }
        });
        // The delay comes from the wy_delayed_login_duration integer resource. When it elapses
        // checkToken runs, and the presenter calls hideLoading on every outcome of the request.
        loadingDialog.show();
        //你需要延时的时间，以毫秒为单位
        handler.postDelayed(delayedLoginTask, ResUtils.getInteger(ResUtils.getResId("wy_delayed_login_duration", "integer")));
    }

    @Override
    public String getLoginType() {
        return loginType;
    }

    /**
     * The bind-phone screen's account is built from the global SdkConfig uid, account and token,
     * with an empty password and the current time; the screen receives the action "none".
     */
    @Override
    public void showBindPhone() {
        //绑定手机号
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        //需要绑定手机号的时候跳转页面
        AccountInfo bindPhoneAccountInfo = new AccountInfo(SdkConfig.uid, SdkConfig.account, "", SdkConfig.token, "", "", System.currentTimeMillis());
        Bundle bindPhoneBundle = new Bundle();
        bindPhoneBundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), bindPhoneAccountInfo);
        bindPhoneBundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), "none");
        bindPhoneFragment.setArguments(bindPhoneBundle);
        BindPhoneRemoteImpl bindPhoneRemote = new BindPhoneRemoteImpl();
        new BindPhonePresenterImpl(bindPhoneFragment, bindPhoneRemote);
        replaceFragment(bindPhoneFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is applied in onCreate, before the dialog is built. An empty login type only
        // shows an error and leaves the dialog with no screen.
        setStyle(STYLE_NO_FRAME, ResUtils.getResId("wy_transparent_theme", "style"));
        if (!TextUtils.isEmpty(loginType)) {
            loginByType(loginType);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_login_parameter_error", "string")));
            //判断传递参数异常
            LogUtils.log("登录参数异常：activity is null.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getResId("wy_activity_login", "layout"), container, false);
    }

    public void onRemove() {
        // Clearing instance makes the next get create a fresh dialog with empty fields.
        if (instance != null) {
            // Once the game's Activity is gone the dialog has no fragment manager left to dismiss it
            if (instance.getFragmentManager() != null) {
                instance.dismiss();
            }
            instance = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A closed dialog makes no delayed login, and its "logging in" goes with it
        handler.removeCallbacks(delayedLoginTask);
        hideLoading();
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModelImpl firstLoginModel = new FirstLoginModelImpl();
        new FirstLoginPresenterImpl(firstLoginFragment, firstLoginModel);
        // Arguments are set only for type "5"; otherwise the fragment has none.
        if (!TextUtils.isEmpty(loginType) && loginType.equals("5")) {
            Bundle bundle = new Bundle();
            bundle.putString("isApiAccountLogin", loginType);
            firstLoginFragment.setArguments(bundle);
        }
        replaceFragment(firstLoginFragment);
    }

    @Override
    public void showChangePassword() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();
        ChangePwdModelImpl remoteChangePwd = new ChangePwdModelImpl();
        new ChangePwdPresenterImpl(changePwdFragment, remoteChangePwd);
        replaceFragment(changePwdFragment);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showMessage(msg);
    }
}
