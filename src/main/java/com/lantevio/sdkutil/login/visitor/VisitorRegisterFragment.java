/*
 * Shows the visitor screen: it either requests a new visitor account or logs in again with a saved
 * one, depending on the arguments. After the presenter reports a login, the fragment captures the
 * credentials panel as an image (asking for storage permission first if needed). It then runs a
 * countdown whose end calls handleLoginActions. That method turns the reply's actions into a key,
 * reports success to the game side, and replaces this fragment with a bind-phone or real-name
 * screen, or closes the login dialog. The login result and account are kept in fields between
 * these steps because the permission callback and the timer run later.
 */
package com.lantevio.sdkutil.login.visitor;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResulLoginActions;
import com.lantevio.sdkutil.bean.result.ResultLogin.ResultLoginBody;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.login.phone.bind.AskBindPhoneFragment;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.login.second.select.AccountRepositoryImpl;
import com.lantevio.sdkutil.login.second.select.SwitchAccountPresenterImpl;
import com.lantevio.sdkutil.login.second.select.SwitchLoggedinAccountFragment;
import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

import java.util.List;

public class VisitorRegisterFragment extends BaseFragment implements VisitorRegisterView {

    private VisitorLoginPresenter presenter;
    private LinearLayout layout;
    private TextView accountText, pwdText, tipsText, countDownText; // 账号、密码、保存提示、倒计时文字
    private AccountInfo accountInfo;
    /**
     * Account passed in the arguments. When its login type is visitor, it is used to log in again.
     */
    private AccountInfo visitorAccountInfo;
    /**
     * Set in onLoginResult and read again after the permission request returns.
     */
    private ResultLoginBody loginResult;  // 登录返回的数据实体
    private ProgressBar countDownBar; // 进入游戏界面进度条
    /**
     * Kept so onDestroy can cancel the countdown.
     */
    private CountDownTimer timer;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the storage request made in onLoginResult. Whether or not permission
            // is granted, the countdown starts, so the login still proceeds without the
            // screenshot.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 截屏
                    captureScreen();
                } else {
                    tipsText.setText(ResUtils.getResId("wy_insufficient_permissions", "string"));
                }
                // 开始进入游戏
                startCountDown(accountInfo, loginResult);
                break;
            default:
        }
    }

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    @Override
    public void setPresenter(VisitorLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtils.getResId("wy_fragment_visitor_register", "layout"), container, false);
        root.setOnTouchListener(this);
        bindViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // 窗口禁止返回键
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key's up event is consumed. Other keys, and the back key's down
                // event, return false and continue as normal.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (backImage != null) {
            backImage.setVisibility(View.GONE);
        }
        // Without arguments, or with an account whose type is not visitor, the code falls through
        // to a fresh visitor login.
        Bundle args = getArguments();
        if (args != null) {
            visitorAccountInfo = args.getParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")));// 游客账号
            String uId = args.getString("visitor_login_again_uid");
            String account = args.getString("visitor_login_again_account");
            String pwd = args.getString("visitor_login_again_pwd");
            String loginType = args.getString("visitor_login_again_type");
            if (visitorAccountInfo != null && visitorAccountInfo.getLoginType().equals(ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string")))) {// 游客账号
                // The panel is hidden when logging in again, since no new credentials are shown.
                layout.setVisibility(View.GONE);
                presenter.loginWithSavedAccount(visitorAccountInfo);
                return;
            }
        }
        presenter.startVisitorLogin();
    }

    private void bindViews(View root) {
        layout = root.findViewById(ResUtils.getResId("wy_root_ll", "id"));
        accountText = root.findViewById(ResUtils.getResId("xx_account_tv", "id"));
        pwdText = root.findViewById(ResUtils.getResId("wy_pwd_tv", "id"));
        tipsText = root.findViewById(ResUtils.getResId("wy_tips_tv", "id"));
        countDownText = root.findViewById(ResUtils.getResId("wy_count_down_tv", "id"));
        countDownBar = root.findViewById(ResUtils.getResId("wy_count_down_pb", "id"));

        ViewTintUtils.setRoundBackground(layout);
    }

    @Override
    public void showAccount(String account) {
        ViewTintUtils.applyTintColor(accountText);
        accountText.setText(account);
    }

    @Override
    public void showPassword(String pwd) {
        ViewTintUtils.applyTintColor(pwdText);
        pwdText.setText(pwd);
    }

    @Override
    public void onLoginResult(AccountInfo account, ResultLoginBody body) {
        // Stored before the permission branch because the result callback reads these fields
        // instead of the parameters.
        this.loginResult = body;
        this.accountInfo = account;

        // body.getUser() must be non-null here.
        String uId = body.getUser().getId();
        String token = body.getUser().getToken();
        // 判断权限
        if (ContextCompat.checkSelfPermission(ResUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value checked in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 截屏
            captureScreen();
            // 开始进入游戏
            startCountDown(accountInfo, loginResult);
        }

    }

    /**
     * 截屏
     */
    private void captureScreen() {
        // The tip is hidden before capture so it doesn't appear in the saved image. It becomes
        // visible again only if saving succeeds and otherwise stays hidden.
        tipsText.setVisibility(View.GONE);
        layout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        if (BitmapUtils.saveBitmap(bitmap)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(ResUtils.getString(ResUtils.getResId("wy_capture_saved", "string")));
        }
    }

    /**
     * 进行游戏倒计时进入
      * @param account account
     */
    public void startCountDown(AccountInfo account, ResultLoginBody loginResult) {
        countDownBar.setVisibility(View.VISIBLE);
        // The duration is the integer resource in seconds times 1000, with a tick every 1000 ms.
        // For example, a resource of 5 gives 5000 ms.
        timer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("wy_visitor_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 truncates, so 2,500 ms left displays as 2.
                countDownText.setText(ResUtils.getContext().getString(ResUtils.getResId("wy_entering_game", "string"), millisUntilFinished / 1000+""));
            }

            @Override
            public void onFinish() {
                // The account and result captured at start are used, not the fields, so later
                // changes to the fields don't affect this call.
                handleLoginActions(account, loginResult);
            }
        };
        timer.start();
    }

    /**
     * @param account account
     */
    @Override
    public void handleLoginActions(AccountInfo account, ResultLoginBody loginResult) {
        // The login state is saved before the success callback and before any follow-up screen
        // opens.
        ResUtils.saveLoginState(loginResult, null);// 保存当前登录的用户
        // 登录返回的操作窗口类型
        String key = "";
        String bindMobileAction = "";
        String realNameAction = "";
        // 订阅
        boolean isSubscribe = false;
        List<ResulLoginActions> actionsList = loginResult.getActions();
        if (actionsList != null && actionsList.size() > 0) {
            // Later actions of the same type overwrite earlier ones. Force "1" adds "_must", and
            // unknown types are skipped.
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
            // Example: optional mobile alone gives "mobile", and optional mobile plus forced real
            // name gives "mobile&real_name_must". Every non-empty combination has a case below.
            if (!bindMobileAction.equals("") && !realNameAction.equals("")) {// 存在绑定手机和实名认证，拼接作为key
                key = bindMobileAction + "&" + realNameAction;
            } else if (!bindMobileAction.equals("") || !realNameAction.equals("")) {// 仅有其中一个
                key = bindMobileAction + realNameAction;
            }
        }

        // 保存是否订阅
        SdkConfig.isSubscribe = isSubscribe;
        // 回调CP登录成功
        Api.getInstance().callBackCpSuccess(getActivity(), loginResult, key);
        if (!key.equals("")) {
            switch (key) {
                case "mobile"://只显示可选绑定手机
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            break;
                        }
                    }
                    openBindPhone(account, "mobile");
                    return;
                case "mobile_must":// 显示强制绑定手机
                    openBindPhone(account, "mobile_must");
                    return;
                case "real_name":// 只显示可选实名认证
                    openRealName(account, false);
                    return;
                case "real_name_must":// 显示强制实名
                    openRealName(account, true);
                    return;
                case "mobile&real_name":// 显示可选绑定手机和可选实名认证
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            // With the optional phone prompt suppressed, the real-name screen
                            // opens directly with the same must flag.
                            openRealName(account, false);
                            return;
                        }
                    }
                    openBindPhone(account, "mobile&real_name");
                    return;
                case "mobile&real_name_must":// 显示可选绑定手机和强制实名
                    // 是否在一天内选择了不再提醒
                    if (SpUtils.getInstance().getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), false)) {
                        long time = SpUtils.getInstance().getLong("key_no_remind_again_time");
                        if (System.currentTimeMillis() - time < 3600 * 24 * 1000) {
                            openRealName(account, true);
                            return;
                        }
                    }
                    openBindPhone(account, "mobile&real_name_must");
                    return;
                case "mobile_must&real_name":// 显示强制绑定手机和可选实名认证
                    openBindPhone(account, "mobile_must&real_name");
                    return;
                case "mobile_must&real_name_must":// 显示强制绑定手机和强制实名
                    //优先显示绑定手机窗口
                    openBindPhone(account, "mobile_must&real_name_must");
                    return;
            }
        }
        // Reached for an empty key or for the suppressed "mobile" case.
        finishActivity();// 关闭当前activity
    }

    public void openBindPhone(AccountInfo account, String key) {
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // The bind-phone screen gets the account and the full action key. The key is stored under
        // the real-name-action name, so the next screen can go on to real name after the phone
        // step.
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), account);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), key);// 接口返回的actions
        fragment.setArguments(bundle);
        // Replaces the content of the shared container, so this fragment leaves the screen.
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void openSwitchAccount(AccountInfo account) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), account);
        fragment.setArguments(bundle);
        AccountRepositoryImpl repository = new AccountRepositoryImpl();
        // The presenter's constructor registers itself with the fragment, so the fragment keeps it
        // alive without a local reference.
        new SwitchAccountPresenterImpl(fragment, repository);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    public void openRealName(AccountInfo account, boolean isMust) {
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), account);
        // isMust reaches the real-name screen under the coerce key. true comes from the "_must"
        // variants.
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isMust);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void goBack() {
        popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown's end opens screens of this fragment, so it ends with it
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void finishActivity() {
        SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false);
        // Closing goes through LanteVioHandler's login dialog rather than through an Activity.
        LanteVioHandler.closeLoginDialog();
    }
}
