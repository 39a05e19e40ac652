/*
 * Shows the first login screen and routes the player into one of several login paths. onCreateView
 * reads the presenter's Facebook CallbackManager and the "isApiAccountLogin" argument, then calls
 * bindViews, which looks up the views, shows or hides each login option from SdkConfig flags,
 * loads configured or default images, and registers the Facebook callback. Clicks go through
 * onClick, which maps a view id to a login-way string; handleLoginClick then checks the privacy
 * checkbox and fast-click guard and dispatches to the presenter, Facebook, LINE or Google.
 * Facebook and LINE results come back through onActivityResult, and successes go to
 * FusionUtil.fusionLogin while failures go to LanteVioHandler.loginCallBack.onFail. setPresenter
 * must be called before the view is created, since onCreateView uses the presenter at once.
 */
package com.lantevio.sdkutil.login.first;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.FacebookHelper;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.fusion.GoogleLoginActivity;
import com.lantevio.sdkutil.login.phone.PhoneLoginFragment;
import com.lantevio.sdkutil.login.phone.PhoneLoginModelImpl;
import com.lantevio.sdkutil.login.phone.PhoneLoginPresenterImpl;
import com.lantevio.sdkutil.login.visitor.VisitorLoginDataSourceImpl;
import com.lantevio.sdkutil.login.visitor.VisitorPresenter;
import com.lantevio.sdkutil.login.visitor.VisitorRegisterFragment;
import com.lantevio.sdkutil.login.wyaccount.UserAgreementFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountPresenterImpl;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRemoteModel;
import com.lantevio.sdkutil.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lantevio.sdkutil.result.ICallBack;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

import java.util.Arrays;

/**
 * The fragment is both the FirstLoginView the presenter drives and the single click listener for
 * every option on the screen. The show* methods push sub-screens into the shared wy_content_fl
 * container.
 */
public class FirstLoginFragment extends BaseFragment implements FirstLoginView, View.OnClickListener {

    // 每个fragment都具有针对自身的presenter
    private FirstLoginPresenter presenter;
    private LinearLayout privacyLayout;
    private TextView privacyText;
    private TextView agreementText;
    private ImageView privacyCheckImage;
    private TextView agreementHintText;
    private TextView forgetPwdText;

    private ImageView gameLogo;
    private TextView titleText;

    private RelativeLayout rootLayout;

    /**
     * Read from the "isSwitchAccount" argument in onActivityCreated. It is cleared only when the
     * back image exists and has been made visible.
     */
    private boolean switchingAccount = false;
    /**
     * Gates every login click in handleLoginClick. It starts true, is loaded from SpUtils key
     * "isSelectUserPrivacy" (default true) in bindViews, and is flipped by the checkbox. It is
     * written back only after a login click gets past both guards.
     */
    private boolean userPrivacyAgreed = true;
    // facebook
    public CallbackManager callbackManager;
    /**
     * Facebook's own LoginButton. The Facebook option image does not log in directly;
     * handleLoginClick calls performClick on this button, and the outcome arrives through the
     * callback registered in bindViews.
     */
    private LoginButton facebookLoginButton;


    // 游客登录
    private LinearLayout visitorLayout;
    private ImageView visitorImage;
    private TextView visitorText;

    // 注册（登录）
    private LinearLayout registerLayout;
    private ImageView registerImage;
    private TextView registerText;

    // 手机登录
    private LinearLayout mobileLayout;
    private ImageView mobileImage;
    private TextView mobileText;

    // 快速登录
    private LinearLayout fastLoginLayout;
    private ImageView fastLoginImage;
    private TextView fastLoginText;

    // google
    private LinearLayout googleLayout;
    private ImageView googleImage;
    private TextView googleText;

    // facebook
    private LinearLayout facebookLayout;
    private ImageView facebookImage;
    private TextView facebookText;

    // line
    private LinearLayout lineLayout;
    private ImageView lineImage;
    private TextView lineText;
    // 已有账号登录
    private TextView haveAccountText;

    /**
     * Resolved from the "line_app_id" string resource when the fragment is constructed, so
     * ResUtils must be ready before newInstance is called. The same id builds the LINE login
     * intent and is passed as the app id to fusionLogin on LINE success.
     */
    private final String lineAppId = ResUtils.getString(ResUtils.getResId("line_app_id", "string"));


    /**
     * Creates the fragment with no arguments. Callers add "isSwitchAccount" or "isApiAccountLogin"
     * arguments and call setPresenter before the view is created.
     */
    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void setPresenter(FirstLoginPresenter presenter) {
        // Must run before onCreateView, which calls presenter.getCallbackManager(), and before
        // bindViews, which may call presenter.openVisitorLogin().
        this.presenter = presenter;
    }

    @Override
    public void showAccountLogin(boolean isLoginView) {
        // Builds the account register/login screen. isLoginView is stored under the key named by
        // the wy_key_is_login_view resource, choosing which mode that screen opens in.
        Bundle bundle = new Bundle();
        WyAccountRegisterOrLoginFragment wyAccountRegisterOrLoginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_key_is_login_view", "string")), isLoginView);
        // Forwards the API account-login mode only when it is exactly "5", so the account screen
        // runs in the same mode. TextUtils.isEmpty also covers a null value here.
        if (!TextUtils.isEmpty(apiAccountLogin) && apiAccountLogin.equals("5")) {
            bundle.putString("isApiAccountLogin", apiAccountLogin);
        }
        wyAccountRegisterOrLoginFragment.setArguments(bundle);

        // The presenter is constructed with the fragment and a remote model, and the reference is
        // not kept here.
        new WyAccountPresenterImpl(wyAccountRegisterOrLoginFragment, new WyAccountRemoteModel());
        FragmentUtils.addFragment(getFragmentManager(), wyAccountRegisterOrLoginFragment, ResUtils.getResId("wy_content_fl", "id"));

    }

    @Override
    public void showVisitorLogin() {
        // Looks for a stored visitor account among the presenter's accounts. The loop has no
        // break, so the last matching entry wins: with accounts [phone, visitorA, visitorB],
        // visitorB is passed on.
        Bundle bundle = new Bundle();
        VisitorRegisterFragment visitorRegisterFragment = VisitorRegisterFragment.newInstance();
        // 游客信息
        AccountInfo visitorAccountInfo = null;
        for (AccountInfo info : presenter.getAccounts()) {
            if (info.getLoginType().equals(ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string")))) {
                visitorAccountInfo = info;
            }
        }
        // When no visitor account is found, the visitor fragment gets no arguments and no login
        // state is saved.
        if (visitorAccountInfo != null && visitorAccountInfo.getLoginType().equals(ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string")))) {
            ResUtils.saveLoginState(null, visitorAccountInfo);
            // The account is passed as a Parcelable under the key named by the wy_key_account_info
            // resource.
            bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), visitorAccountInfo);
            visitorRegisterFragment.setArguments(bundle);
        }
        VisitorLoginDataSourceImpl visitorLoginDataSource = new VisitorLoginDataSourceImpl();
        new VisitorPresenter(visitorRegisterFragment, visitorLoginDataSource);
        FragmentUtils.addFragment(getFragmentManager(), visitorRegisterFragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void showPhoneLogin() {
        // Phone login needs no arguments; only the model and presenter are wired before the
        // fragment is added to the shared container.
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        PhoneLoginModelImpl phoneLoginModel = new PhoneLoginModelImpl();
        new PhoneLoginPresenterImpl(phoneLoginFragment, phoneLoginModel);
        FragmentUtils.addFragment(getFragmentManager(), phoneLoginFragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and bindViews, so the back button is revealed only once the view
        // exists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            switchingAccount = bundle.getBoolean("isSwitchAccount");
            if (switchingAccount) {
                // backImage comes from BaseFragment. If it is null, switchingAccount stays true
                // and nothing is shown.
                if (backImage != null) {
                    backImage.setVisibility(View.VISIBLE);
                    switchingAccount = false;
                }
            }
        }
    }


    /**
     * Binds the whole screen in a fixed order: views, the saved privacy state, click listeners,
     * Facebook button setup, per-option configuration, styling, and finally the auto guest login
     * or direct account login. It needs callbackManager and apiAccountLogin set first, which
     * onCreateView does.
     */
    private void bindViews(View rootView) {

        // 游客登录
        visitorLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_visitor_login_ll", "id"));
        visitorImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_visitor_login_iv", "id"));
        visitorText = (TextView) rootView.findViewById(ResUtils.getResId("wk_guest_login_Tv", "id"));
        // 账号登录/注册
        registerLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wk_account_rigiest_ll", "id"));
        registerImage = (ImageView) rootView.findViewById(ResUtils.getResId("wk_account_login_iv", "id"));
        registerText = (TextView) rootView.findViewById(ResUtils.getResId("wk_account_register_Tv", "id"));
        // 手机登录
        mobileLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_mobile_login_ll", "id"));
        mobileImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_mobile_login_iv", "id"));
        mobileText = (TextView) rootView.findViewById(ResUtils.getResId("wy_mobile_login_Tv", "id"));
        // 快速登录
        fastLoginLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_fast_login_ll", "id"));
        fastLoginImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_fast_login_iv", "id"));
        fastLoginText = (TextView) rootView.findViewById(ResUtils.getResId("wy_fast_login_Tv", "id"));
        // google
        googleLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_google_login_ll", "id"));
        googleImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_google_iv", "id"));
        googleText = (TextView) rootView.findViewById(ResUtils.getResId("wy_google_login_Tv", "id"));
        // facebook
        facebookLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_facebook_login_ll", "id"));
        facebookImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_facebook_iv", "id"));
        facebookText = (TextView) rootView.findViewById(ResUtils.getResId("wy_facebook_login_Tv", "id"));
        // line
        lineLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_line_login_ll", "id"));
        lineImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_line_iv", "id"));
        lineText = (TextView) rootView.findViewById(ResUtils.getResId("wy_line_login_Tv", "id"));
        // 已有账号登录
        haveAccountText = (TextView) rootView.findViewById(ResUtils.getResId("wy_have_account_login_tv", "id"));
        ProgressBar mLoadingProgress = (ProgressBar) rootView.findViewById(ResUtils.getResId("wy_pb", "id"));
        // 联系客服
        LinearLayout lyContactCustomer = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_contact_customer_ll", "id"));

        rootLayout = (RelativeLayout) rootView.findViewById(ResUtils.getResId("wy_fragment_fist_login_ly", "id"));
        //logo图片
        gameLogo = (ImageView) rootView.findViewById(ResUtils.getResId("wk_game_iv", "id"));
        // 游戏名称
        titleText = (TextView) rootView.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        // 忘记密码
        forgetPwdText = (TextView) rootView.findViewById(ResUtils.getResId("wy_forget_pwd_contact_customer", "id"));
        // facebook登录按钮
        facebookLoginButton = (LoginButton) rootView.findViewById(ResUtils.getResId("wy_facebook_btn", "id"));
        // 隐私协议
        privacyLayout = (LinearLayout) rootView.findViewById(ResUtils.getResId("wy_user_privacy_select_ll", "id"));
        privacyText = (TextView) rootView.findViewById(ResUtils.getResId("wy_user_privacy_select_tv", "id"));
        agreementText = (TextView) rootView.findViewById(ResUtils.getResId("wy_user_agreement_select_tv", "id"));
        privacyCheckImage = (ImageView) rootView.findViewById(ResUtils.getResId("wy_user_privacy_select_iv", "id"));
        agreementHintText = (TextView) rootView.findViewById(ResUtils.getResId("wy_user_agreement_select_hit_tv", "id"));

        // Restores the checkbox from the last successful login click, defaulting to agreed on
        // first use.
        userPrivacyAgreed = SpUtils.getInstance().getBoolean("isSelectUserPrivacy", true);
        // Only the checked drawable is set here. When the stored value is false, the image stays
        // as the layout defines it.
        if (userPrivacyAgreed) {
            privacyCheckImage.setImageResource(ResUtils.getResId("wy_iv_select_true", "drawable"));
        }
        // 点击事件
        visitorImage.setOnClickListener(this);
        registerImage.setOnClickListener(this);
        mobileImage.setOnClickListener(this);
        fastLoginImage.setOnClickListener(this);
        haveAccountText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyCheckImage.setOnClickListener(this);
        agreementHintText.setOnClickListener(this);
        // Clicks on the Facebook button also reach onClick. Its id matches no branch there, so
        // onClick just returns.
        facebookLoginButton.setOnClickListener(this);
        // If using in a fragment
        facebookLoginButton.setReadPermissions("email");
        // Ties the button to this fragment so that the Facebook login result is delivered to this
        // fragment's onActivityResult, which forwards it to callbackManager.
        facebookLoginButton.setFragment(this);
        facebookImage.setOnClickListener(this);
        lineImage.setOnClickListener(this);
        googleImage.setOnClickListener(this);

        // The configured permissions are used only when the list is non-null, non-empty, and its
        // first entry is non-empty. For example, ["email","public_profile"] is copied into a
        // two-element array and set as the button's permissions.
        if (SdkConfig.facebookPermissions != null && SdkConfig.facebookPermissions.size() > 0 && !TextUtils.isEmpty(SdkConfig.facebookPermissions.get(0))) {
            String[] list = new String[SdkConfig.facebookPermissions.size()];
            for (int i = 0; i < SdkConfig.facebookPermissions.size(); i++) {
                list[i] = SdkConfig.facebookPermissions.get(i);
            }
            if (list.length > 0) {
                facebookLoginButton.setPermissions(Arrays.asList(list));
            }
        }
        // On success, the token's user id, token string and application id go to
        // FusionUtil.fusionLogin with the "facebook" tag. On cancel or error, the game is told
        // through loginCallBack.onFail with the failure text plus a suffix. If no loginCallBack is
        // set, the failure is not reported.
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final String userId = loginResult.getAccessToken().getUserId();
                String accessToken = loginResult.getAccessToken().getToken();
                String appId = loginResult.getAccessToken().getApplicationId();
                FusionUtil.getInstance().fusionLogin(getActivity(), "facebook", appId, userId, accessToken);
            }

            @Override
            public void onCancel() {
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:facebook login cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.log("facebook login error:" + error);
                if (LanteVioHandler.loginCallBack != null) {
                    LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + error);
                }
            }
        };
        // Uses the same CallbackManager that onActivityResult feeds, so the callback above fires
        // only after the result is forwarded there.
        facebookLoginButton.registerCallback(callbackManager, callback);

        // 游戏名字
        titleText.setText(AppInfoUtil.getAppName());
        // 游戏logo
        String logoImUrl = resolveImageUrl("wyLogoImUrl",SdkConfig.logoImageUrl);

        // The logo and the title are mutually exclusive. A resolved URL shows the downloaded logo
        // and hides the title; otherwise the tinted title shows.
        if (!TextUtils.isEmpty(logoImUrl)) {
            gameLogo.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            // 下载商务配置图片
            BitmapUtils.loadImage(logoImUrl, gameLogo);
        } else {
            gameLogo.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewTintUtils.applyTintColor(titleText);
        }
        // Each of the six login options follows the same pattern. An enabled flag makes the row
        // visible and uses a resolved image URL or a default drawable, the configured text or an
        // empty string, and the configured color or the tint. A disabled flag removes the row with
        // GONE.
        if (SdkConfig.accountLoginEnabled) {
            if (registerLayout.getVisibility() != View.VISIBLE) {
                registerLayout.setVisibility(View.VISIBLE);
            }
            String registerImUrl = resolveImageUrl("wyRegisterLoginImUrl",SdkConfig.accountLoginImageUrl);
            if (!TextUtils.isEmpty(registerImUrl)) {
                // 下载商务配置图片
                BitmapUtils.loadImage(registerImUrl, registerImage);
            } else {
                // 使用默认的
                registerImage.setImageResource(ResUtils.getResId("wy_iv_wk_account_regiest_large", "drawable"));
                // The account, guest and mobile default images are tinted. The Google, Facebook
                // and LINE defaults below are left untinted.
                ViewTintUtils.applyTintColor(registerImage);
            }
            if (!TextUtils.isEmpty(SdkConfig.accountLoginText)) {
                registerText.setText(SdkConfig.accountLoginText);
            } else {
                // Clears any label the layout set, so an option without configured text shows only
                // its image.
                registerText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.accountLoginTextColor)) {
                // The configured color string is converted by ResUtils.parseColor. Without one,
                // the label takes the shared tint instead.
                registerText.setTextColor(ResUtils.parseColor(SdkConfig.accountLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(registerText);
            }
        } else {
            registerLayout.setVisibility(View.GONE);
        }

        if (SdkConfig.guestLoginEnabled) {
            if (visitorLayout.getVisibility() != View.VISIBLE) {
                visitorLayout.setVisibility(View.VISIBLE);
            }
            String visitorImUrl = resolveImageUrl("wyGuestLoginImUrl",SdkConfig.guestLoginImageUrl);
            if (!TextUtils.isEmpty(visitorImUrl)) {
                // 下载商务配置Url
                BitmapUtils.loadImage(visitorImUrl, visitorImage);
            } else {
                // 使用默认的
                visitorImage.setImageResource(ResUtils.getResId("wy_iv_visitor_login_large", "drawable"));
                ViewTintUtils.applyTintColor(visitorImage);
            }
            if (!TextUtils.isEmpty(SdkConfig.guestLoginText)) {
                visitorText.setText(SdkConfig.guestLoginText);
            } else {
                visitorText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.guestLoginTextColor)) {
                visitorText.setTextColor(ResUtils.parseColor(SdkConfig.guestLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(visitorText);

            }
        } else {
            visitorLayout.setVisibility(View.GONE);
        }
        if (SdkConfig.mobileLoginEnabled) {
            if (mobileLayout.getVisibility() != View.VISIBLE) {
                mobileLayout.setVisibility(View.VISIBLE);
            }
            String mobileImUrl = resolveImageUrl("wyMobileLoginImUrl",SdkConfig.mobileLoginImageUrl);
            if (!TextUtils.isEmpty(mobileImUrl)) {
                // 下载商务配置图片
                BitmapUtils.loadImage(mobileImUrl, mobileImage);
            } else {
                // 使用默认的
                mobileImage.setImageResource(ResUtils.getResId("wy_iv_phone_login_recommend_large", "drawable"));
                ViewTintUtils.applyTintColor(mobileImage);
            }
            if (!TextUtils.isEmpty(SdkConfig.mobileLoginText)) {
                mobileText.setText(SdkConfig.mobileLoginText);
            } else {
                mobileText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.mobileLoginTextColor)) {
                mobileText.setTextColor(ResUtils.parseColor(SdkConfig.mobileLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(mobileText);
            }
        } else {
            mobileLayout.setVisibility(View.GONE);
        }
        if (SdkConfig.googleLoginEnabled) {
            if (googleLayout.getVisibility() != View.VISIBLE) {
                googleLayout.setVisibility(View.VISIBLE);
            }
            // Google, Facebook and LINE rows follow the same steps as the rows above, except that
            // the default brand drawable is not tinted.
            String googleImUrl = resolveImageUrl("wyGoogleLoginImUrl",SdkConfig.googleLoginImageUrl);
            if (!TextUtils.isEmpty(googleImUrl)) {
                // 下载商务配置Url
                BitmapUtils.loadImage(googleImUrl, googleImage);
            } else {
                // 使用默认的
                googleImage.setImageResource(ResUtils.getResId("wy_iv_os_google", "drawable"));
            }
            if (!TextUtils.isEmpty(SdkConfig.googleLoginText)) {
                googleText.setText(SdkConfig.googleLoginText);
            } else {
                googleText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.googleLoginTextColor)) {
                googleText.setTextColor(ResUtils.parseColor(SdkConfig.googleLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(googleText);
            }
        } else {
            googleLayout.setVisibility(View.GONE);
        }
        if (SdkConfig.facebookLoginEnabled) {
            if (facebookLayout.getVisibility() != View.VISIBLE) {
                facebookLayout.setVisibility(View.VISIBLE);
            }
            String facebookImUrl = resolveImageUrl("wyFacebookLoginImUrl",SdkConfig.facebookLoginImageUrl);
            if (!TextUtils.isEmpty(facebookImUrl)) {
                // 下载商务配置Url
                BitmapUtils.loadImage(facebookImUrl, facebookImage);
            } else {
                // 使用默认的
                facebookImage.setImageResource(ResUtils.getResId("wy_iv_os_facebook", "drawable"));
            }
            if (!TextUtils.isEmpty(SdkConfig.facebookLoginText)) {
                facebookText.setText(SdkConfig.facebookLoginText);
            } else {
                facebookText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.facebookLoginTextColor)) {
                facebookText.setTextColor(ResUtils.parseColor(SdkConfig.facebookLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(facebookText);
            }
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        if (SdkConfig.lineLoginEnabled) {
            if (lineLayout.getVisibility() != View.VISIBLE) {
                lineLayout.setVisibility(View.VISIBLE);
            }
            String lineImUrl = resolveImageUrl("wyLineLoginImUrl",SdkConfig.lineLoginImageUrl);
            if (!TextUtils.isEmpty(lineImUrl)) {
                // 下载商务配置Url
                BitmapUtils.loadImage(lineImUrl, lineImage);
            } else {
                // 使用默认的
                lineImage.setImageResource(ResUtils.getResId("wy_iv_os_line", "drawable"));
            }
            if (!TextUtils.isEmpty(SdkConfig.lineLoginText)) {
                lineText.setText(SdkConfig.lineLoginText);
            } else {
                lineText.setText("");
            }
            if (!TextUtils.isEmpty(SdkConfig.lineLoginTextColor)) {
                lineText.setTextColor(ResUtils.parseColor(SdkConfig.lineLoginTextColor));
            } else {
                ViewTintUtils.applyTintColor(lineText);
            }
        } else {
            lineLayout.setVisibility(View.GONE);
        }

        // Gives the card a rounded background and tints the link texts, whichever options are
        // enabled.
        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(privacyText);
        ViewTintUtils.applyTintColor(agreementText);
        ViewTintUtils.applyTintColor(haveAccountText);
        ViewTintUtils.applyTintColor(forgetPwdText);

        // Auto guest login hides the whole card and opens visitor login directly through the
        // presenter. This skips the privacy gate and the fast-click guard in handleLoginClick. The
        // static flag is cleared so that later instances of this screen do not log in again
        // automatically.
        if (SdkConfig.guestLoginEnabled && SdkConfig.autoGuestLogin) {
            rootLayout.setVisibility(View.GONE);
            presenter.openVisitorLogin();
            SdkConfig.autoGuestLogin = false;
        }
        // 切换账号接入方式
        if (!TextUtils.isEmpty(apiAccountLogin) && apiAccountLogin.equals("5")) {
            // 直接显示账号登录
            handleLoginClick("wk_account_login_iv");
        }
    }

    /**
     * A non-empty config URL wins. An empty or null one falls back to the value stored under
     * key, and then to "". For example, a null config URL with "wyLogoImUrl" stored as an
     * address returns that stored address.
     */
    private String resolveImageUrl(String key,String configUrl) {
        // Both a null and an empty config URL count as missing.
        if(TextUtils.isEmpty(configUrl)){
            if(!TextUtils.isEmpty(SpUtils.getInstance().getString(key))){
               return SpUtils.getInstance().getString(key);
            }
            return "";
        }
        return configUrl;
    }


    private void showForgetPwd() {
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        // Registers this fragment as the target of the forgot-password screen, with request code
        // 1.
        forgetPwdFragment.setTargetFragment(FirstLoginFragment.this, 1);
        FragmentUtils.addFragment(getFragmentManager(),
                forgetPwdFragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * isUserPrivacy true opens the privacy policy and false opens the user agreement. Both are
     * shown in the shared content container.
     */
    private void showUserAgreement(boolean isUserPrivacy) {
        Fragment fragment = UserAgreementFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUserPrivacy", isUserPrivacy);
        fragment.setArguments(bundle);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void onClick(View view) {
        // Only the login options set loginWay. Every other handled view performs its action and
        // returns before handleLoginClick.
        String loginWay = "";
        if (view.getId() == ResUtils.getResId("wy_visitor_login_iv", "id")) {
            loginWay = "wy_visitor_login_iv";
        } else if (view.getId() == ResUtils.getResId("wk_account_login_iv", "id")) {
            loginWay = "wk_account_login_iv";
        } else if (view.getId() == ResUtils.getResId("wy_mobile_login_iv", "id")) {
            loginWay = "wy_mobile_login_iv";
        } else if (view.getId() == ResUtils.getResId("wy_fast_login_iv", "id")) {
            // The fast-login and have-account views return here, so cases 3 and 4 of
            // handleLoginClick are never reached from a click.
            return;
        } else if (view.getId() == ResUtils.getResId("wy_have_account_login_tv", "id")) {
            return;
        } else if (view.getId() == ResUtils.getResId("wy_forget_pwd_contact_customer", "id")) {
            showForgetPwd();
            return;
        } else if (view.getId() == ResUtils.getResId("wy_facebook_iv", "id")) {
            loginWay = "wy_facebook_iv";
        } else if (view.getId() == ResUtils.getResId("wy_line_iv", "id")) {
            loginWay = "wy_line_iv";
        } else if (view.getId() == ResUtils.getResId("wy_google_iv", "id")) {
            loginWay = "wy_google_iv";
        } else if (view.getId() == ResUtils.getResId("wy_user_privacy_select_iv", "id") || view.getId() == ResUtils.getResId("wy_user_agreement_select_hit_tv", "id")) {
            // 选中隐私协议的按钮
            String imgSelect = "wy_iv_select_false";
            // Picks the image for the new state, then flips the flag. For example, agreed true
            // shows the unchecked image and sets the flag to false. The change is not persisted
            // here.
            if (!userPrivacyAgreed) {
                imgSelect = "wy_iv_select_true";
            }
            privacyCheckImage.setImageResource(ResUtils.getResId(imgSelect, "drawable"));
            userPrivacyAgreed = !userPrivacyAgreed;
            return;
        } else if (view.getId() == ResUtils.getResId("wy_user_privacy_select_tv", "id")) {
            // 用户隐私协议
            showUserAgreement(true);
            return;
        } else if (view.getId() == ResUtils.getResId("wy_user_agreement_select_tv", "id")) {
            showUserAgreement(false);
            return;
        } else {
            return;
        }
        // Reached only by the visitor, account, mobile, Facebook, LINE and Google images. Their
        // strings match the cases in handleLoginClick.
        handleLoginClick(loginWay);
    }

    /**
     * Runs two guards and then two switches: the view name maps to a number, and the number picks
     * the action. The privacy check comes first, so a blocked click does not reach
     * ResUtils.isFastClick.
     */
    private void handleLoginClick(String loginWay) {

        // 是否同意用户隐私协议
        if (!userPrivacyAgreed) {
            // Shakes the privacy row with five cycles and shows a toast. No login starts.
            privacyLayout.startAnimation(createShakeAnimation(5));
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_check_agreement", "string")));
            return;
        }
        // When ResUtils.isFastClick reports true, the click is dropped with no feedback.
        if (!ResUtils.isFastClick()) {
            int loginType = -1;
            // An unknown string leaves loginType at -1, which matches no action below. Only the
            // agreement state is saved.
            switch (loginWay) {
                case "wy_visitor_login_iv":
                    loginType = 0;
                    break;
                case "wk_account_login_iv":
                    loginType = 1;
                    break;
                case "wy_mobile_login_iv":
                    loginType = 2;
                    break;
                case "wy_fast_login_iv":
                    loginType = 3;
                    break;
                case "wy_have_account_login_tv":
                    loginType = 4;
                    break;
                case "wy_facebook_iv":
                    loginType = 5;
                    break;
                case "wy_line_iv":
                    loginType = 6;
                    break;
                case "wy_google_iv":
                    loginType = 7;
                    break;
                default:
                    break;
            }
            switch (loginType) {
                case 0:
                    presenter.openVisitorLogin();
                    break;
                case 1:
                    presenter.openAccountLogin();
                    break;
                case 2:
                    presenter.openPhoneLogin();
                    break;
                case 3:
                    // 快速登录
                    break;
                case 4:
                    // 已有账号登录
                    break;
                case 5:
                    // FacebookHelper.checkFbLogin runs before the hidden LoginButton is clicked.
                    // The button then runs Facebook's login flow, and its result reaches the
                    // callback registered in bindViews.
                    FacebookHelper.checkFbLogin();
                    facebookLoginButton.performClick();
                    break;
                case 6:
                    // LINE Login
                    try {
                        // Asks LINE for the PROFILE scope only, using the app id read at
                        // construction. Request code 1 is what onActivityResult treats as a LINE
                        // result.
                        Intent loginIntent = LineLoginApi.getLoginIntent(ResUtils.getContext(), lineAppId, new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE))
                                .build());
                        int requestCode = 1;
                        FirstLoginFragment.this.startActivityForResult(loginIntent, requestCode);
                    } catch (Exception e) {
                        // A failure to build or start the LINE intent is only logged.
                        // loginCallBack is not told.
                        LogUtils.log(e.toString());
                    }
                    break;
                case 7:
                    // google
                    startGoogleLogin();
                    break;
                default:
                    break;
            }
            // The privacy gate has already returned when the box is unchecked, so this line always
            // stores true.
            SpUtils.getInstance().putBoolean("isSelectUserPrivacy", userPrivacyAgreed);
        }
    }

    private Animation createShakeAnimation(int counts) {
        // Moves the view along x from 0 toward 10 px. The cycle interpolator drives the fraction
        // between -1 and 1, so the view swings between -10 and 10 px.
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        // With counts 5 and a 1000 ms duration, the row makes five full swings of 200 ms each and
        // ends at rest.
        animation.setInterpolator(new CycleInterpolator(counts));
        animation.setDuration(1000);
        return animation;
    }
    /**
     * Holds the "isApiAccountLogin" argument, where "5" means open account login directly.
     * onCreateView can set it to null when the key is absent, so every reader checks it with
     * TextUtils.isEmpty first.
     */
    private String apiAccountLogin = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be fetched before bindViews, which registers the Facebook callback on it.
        // onActivityResult later forwards results to the same manager.
        callbackManager = (CallbackManager) presenter.getCallbackManager();

        View rootView = inflater.inflate(ResUtils.getResId("wy_fragment_first_login", "layout"), container, false);

        // The fragment itself, through BaseFragment, handles touches on the root view.
        rootView.setOnTouchListener(this);

        Bundle bundle = getArguments();
        if(bundle!=null){
            // bundle.getString returns null when the key is missing, replacing the "" default.
            apiAccountLogin = bundle.getString("isApiAccountLogin");
        }

        // Runs last, so apiAccountLogin and callbackManager are ready when bindViews uses them.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // would receive no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. The back press, and all other
                // keys, pass through.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    // 防止兼容性，不处理回退键
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode is " + requestCode + " resultCode is " + resultCode + "data is " + data);
        // Every result goes to the Facebook CallbackManager first so that the LoginButton callback
        // can fire. Then request code 1 is handled as a LINE result.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        // line login
        if (requestCode == 1) {
            // The LINE SDK parses the returned intent. The response code decides whether the login
            // goes on or the game gets a failure.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS: {
                    // 获取LINE访问令牌
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    // Line用户名
                    String lineUserDisplayName = result.getLineProfile().getDisplayName();
                    String lineUserMessage = result.getLineProfile().getStatusMessage();
                    //获取SDK用户ID(Line用户唯一标识)
                    String userId = result.getLineProfile().getUserId();
                    // Line用户头像url
                    String lineUserPictureUrl = result.getLineProfile().getPictureUrl() != null
                            ? result.getLineProfile().getPictureUrl().toString() : null;

                    // Only the LINE user id and access token, with the configured LINE app id and
                    // the "line" tag, are passed on to complete the login.
                    FusionUtil.getInstance().fusionLogin(getActivity(), "line", lineAppId, userId, accessToken);
                    break;
                }
                // A user cancel is reported with the plain failure text and no reason suffix,
                // unlike the Facebook path.
                case CANCEL:
                    LogUtils.log("LINE Login Canceled by user.");
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")));
                    }
                    break;
                // Any other response code logs the SDK's error data and reports a failure in the
                // same way as a cancel.
                default:
                    LogUtils.log("Login FAILED!");
                    LogUtils.log(result.getErrorData().toString());
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")));
                    }
            }
        }
    }

    /**
     * google登陆
     */
    public void startGoogleLogin() {

        // Starts GoogleLoginActivity with GOOGLE_SIGNIN both as an extra and as the request code,
        // so the activity and the returned result carry the same code.
        Intent intent = new Intent(getActivity(), GoogleLoginActivity.class);
        intent.putExtra("requestCode", GoogleLoginActivity.GOOGLE_SIGNIN);
        this.startActivityForResult(intent, GoogleLoginActivity.GOOGLE_SIGNIN);

    }


}
