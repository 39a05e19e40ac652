/*
 * Shows the floating-ball side panel as a full-window dialog fragment that hosts a WebView, loads
 * the SDK's H5 center page with the login token attached, and turns the custom URLs that page
 * navigates to into native actions. One shared instance is created lazily by get(), shown with
 * showFloatBallDialog() and torn down by onRemove(), while FloatingMagnetView and several static
 * flags coordinate hiding, showing and removal from outside. onCreateView picks a portrait or
 * landscape layout, then initView sizes the web container, configures the WebView and wires the
 * clicks. refreshWebView loads either the one-shot mqttOpenUrl or the configured center URL. The
 * WebViewClient records main-frame errors so that onPageFinished can swap the page for a tappable
 * error image.
 */
package com.lantevio.sdkutil.ball;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.base.BaseDialogFragment;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FacebookHelper;
import com.lantevio.sdkutil.init.InitUtil;
import com.lantevio.sdkutil.init.SplUtil;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.UriUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.CommonDialog;
import com.lantevio.sdkutil.view.JsInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球整体布局
 */
public class FloatBallSidebarFrameLayout extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set when the page asks to bind a phone; setVisibility(true) reads and clears it, and
     * refreshes the page only if isShowBindPhoneSuccess has been set to true by then.
     */
    public static boolean isShowBindPhone = false;//是否是绑定手机
    public static boolean isShowBindPhoneSuccess = false;//手机绑定成功与否
    /**
     * While true, any configuration change (for example a rotation) removes the whole panel
     * instead of letting it adapt.
     */
    public static boolean isBackEnable = true;
    /**
     * Replaced with a new manager on every share request; public and static, so it stays reachable
     * after this fragment is removed.
     */
    public static CallbackManager callbackManager;
    /**
     * Volatile so that the double-checked locking in get() never hands out a partly built
     * instance.
     */
    private static volatile FloatBallSidebarFrameLayout mInstance;
    /**
     * Assigned only in showFloatBallDialog, so it is null until the panel has been shown; the
     * dialogs and share, bind and message actions all depend on it.
     */
    public Activity mActivity;
    private WebView webView;

    private LinearLayout mLySharkShow, mLyFloatBall;
    private RelativeLayout mFloatBallCloseLy;
    private RelativeLayout mDrawerLayout;
    private RelativeLayout floatWebViewLy;


    private ImageView sFloatBallDisplayIv; //缩小悬浮窗
    private ImageView sFloatBallCloseIv; //关闭webView 浮层
    private ImageView sSharkShowCloseIv; //主页浮球关闭
    private ImageView sFloatBallErrorIv; //错误页面图片
    private ProgressBar mProgressBar;
    /**
     * Set by onReceivedError for main-frame failures, then read and reset by onPageFinished, so
     * one failed load shows the error image exactly once.
     */
    private boolean isNetError = false;
    /**
     * One-shot URL: refreshWebView loads it a single time and clears it, so the next refresh falls
     * back to the configured center URL.
     */
    public static String mqttOpenUrl = "";
    /**
     * Full URL last loaded by refreshWebView, handed to bridgeForSite whenever the page follows an
     * ordinary http or https link.
     */
    private String siteUrl = "";

    /**
     * Double-checked locking returns the same instance until onRemove clears mInstance; the next
     * call then builds a fresh fragment.
     */
    public static FloatBallSidebarFrameLayout get() {
        if (mInstance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return mInstance;
    }

    //关闭悬浮界面
    private void finishActivity() {
        // Removal goes through FloatingMagnetView rather than dismissing the fragment directly, so
        // the magnet view's own bookkeeping stays in step.
        FloatingMagnetView.removeFloatBallSidebar();
    }

    //隐藏悬浮球
    private void hideFloatBallLy() {
        // Hides the ball row first, then asks the user to confirm switching the floating ball off
        // entirely.
        mLyFloatBall.setVisibility(View.GONE);
        new CommonDialog(mActivity, true, (ResUtils.getResId("wy_my_dialog", "style")), ResUtils.getString(ResUtils.getResId("wy_shark_phone_show_float", "string")),
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // On confirm the ball is disabled in InitUtil, hidden, the panel removed
                        // and a slide-left transition played on the host activity; the dialog is
                        // dismissed on either answer.
                        if (confirm) { //关闭悬浮球
                            InitUtil.isShowFloatBall = false;
                            LanteVioHandler.hideFloatBall();
                            finishActivity();
                            mActivity.overridePendingTransition(ResUtils.getResId("wy_push_left_in", "animator"), ResUtils.getResId("wy_push_left_out", "animator"));
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string"))).setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string"))).setTitle(ResUtils.getString(ResUtils.getResId("wy_warm_prompt", "string"))).show();
    }

    private void initView(View view) {
        mDrawerLayout = view.findViewById(ResUtils.getResId("wy_drawer_layout", "id"));
        mLyFloatBall = view.findViewById(ResUtils.getResId("wy_ly_float_ball", "id"));
        mLySharkShow = view.findViewById(ResUtils.getResId("wy_ly_shark_show", "id"));
        mFloatBallCloseLy = view.findViewById(ResUtils.getResId("wy_ly_float_ball_close", "id"));
        sFloatBallCloseIv = view.findViewById(ResUtils.getResId("wy_float_ball_close_iv", "id"));
        sFloatBallDisplayIv = view.findViewById(ResUtils.getResId("wy_float_ball_display_iv", "id"));
        sSharkShowCloseIv = view.findViewById(ResUtils.getResId("wy_ly_shark_show_close_iv", "id"));
        sFloatBallErrorIv = view.findViewById(ResUtils.getResId("wy_float_ball_error_Iv", "id"));

        mProgressBar = view.findViewById(ResUtils.getResId("wy_float_ball_progress", "id"));
        floatWebViewLy = view.findViewById(ResUtils.getResId("wy_float_web_view_ly", "id"));
        // Size in dp, chosen in order: SdkConfig.floatWidth, then the saved "sFloatH5Width", then
        // 420 when both are empty or parse to 0. Example: "360" gives dpToPx(360), "0" gives 420.
        // A non-integer string makes parseInt throw.
        int floatH5Width = 0;
        // Landscape applies the chosen size to the container's width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = floatWebViewLy.getLayoutParams();
            int defDp = 420;
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            if (!TextUtils.isEmpty(SdkConfig.floatWidth)) {
                floatH5Width = Integer.parseInt(SdkConfig.floatWidth);
            } else if (!TextUtils.isEmpty(SpUtils.getInstance().getString("sFloatH5Width"))) {
                floatH5Width = Integer.parseInt(SpUtils.getInstance().getString("sFloatH5Width"));
            }
            if (floatH5Width == 0) {
                floatH5Width = defDp;
            }
            params.width = AppInfoUtil.dpToPx(floatH5Width);
            floatWebViewLy.setLayoutParams(params);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = floatWebViewLy.getLayoutParams();
            int defDp = 420;
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            if (!TextUtils.isEmpty(SdkConfig.floatWidth)) {
                floatH5Width = Integer.parseInt(SdkConfig.floatWidth);
            } else if (!TextUtils.isEmpty(SpUtils.getInstance().getString("sFloatH5Width"))) {
                floatH5Width = Integer.parseInt(SpUtils.getInstance().getString("sFloatH5Width"));
            }
            if (floatH5Width == 0) {
                floatH5Width = defDp;
            }
            params.height = AppInfoUtil.dpToPx(floatH5Width);
            floatWebViewLy.setLayoutParams(params);
        }
        // The WebView must be set up before refreshWebView, which adds the bridge to it and loads
        // the page.
        initWebview(view);
        refreshWebView();

        // Every clickable view routes to the single onClick below, which tells them apart by
        // resource id.
        mLySharkShow.setOnClickListener(this);
        mFloatBallCloseLy.setOnClickListener(this);
        sFloatBallCloseIv.setOnClickListener(this);
        sFloatBallDisplayIv.setOnClickListener(this);
        sSharkShowCloseIv.setOnClickListener(this);
        sFloatBallErrorIv.setOnClickListener(this);
    }


    /**
     * Enables JavaScript and DOM storage and registers a JsInterface bridge under the name
     * WyGameSdk, built from getActivity(), which the loaded page can call.
     */
    private void initWebview(View view) {
        webView = view.findViewById(ResUtils.getResId("wy_float_ball_wv", "id"));
        // 声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No cache, so every load of the center page is fetched again from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        // 设置浏览器可以打开window#open()打开的链接
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置和存储相关
        webSettings.setDomStorageEnabled(true);

        // Takes focus so the page can receive key and text input once the panel opens.
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar hides on every finish; isNetError then decides whether the page
                // or the error image is shown.
                mProgressBar.setVisibility(View.GONE);
                if (!isNetError) {
                    sFloatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // Reset here so the next load, such as a retry from the error image, starts
                    // out assuming success.
                    isNetError = false;
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a broken image or script inside a page that
                // did load does not replace it with the error image.
                if (request.isForMainFrame()) {
                    isNetError = true;
                }
            }

            // Checks each custom URL, resolved from string resources, in turn, and the first match
            // wins. Handled URLs and unknown non-http schemes return true, so the WebView never
            // loads them; only http and https links reach super, whose default result of false
            // lets the WebView load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Switch account asks first; on confirm it removes the panel, tells the game to
                // log out, notifies SplUtil when configured, and restarts login if autoSwitchLogin
                // is set.
                if (url.equals(ResUtils.getString(ResUtils.getResId("wy_switch_account_url", "string")))) {//切换账号
                    new CommonDialog(mActivity, true, (ResUtils.getResId("wy_my_dialog", "style")), ResUtils.getString(ResUtils.getResId("wy_switch_account_hint", "string")),
                            new CommonDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        finishActivity();
                                        SwitchAccountListener switchAccountListener = LanteVio.sSwitchAccountListener;
                                        if (switchAccountListener != null) {//调用游戏回调注销
                                            switchAccountListener.onLogout();
                                            LogUtils.i("sSwitchAccountListener.onLogout()");
                                            // The SplUtil notice sits inside the listener check,
                                            // so it is sent only when the game registered a
                                            // switch-account listener.
                                            if (!TextUtils.isEmpty(SdkConfig.splSdkName) && SdkConfig.splSdkEnabled) {
                                                SplUtil.notifySwitchAccount();
                                            }
                                        }
                                        // Checked apart from the listener, so automatic re-login
                                        // happens even when no game callback is registered.
                                        if (SplUtil.autoSwitchLogin) {
                                            LanteVio.switchAccount();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string"))).setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string"))).setTitle(ResUtils.getString(ResUtils.getResId("wy_is_switch_account", "string"))).show();
                } else if (url.equals(ResUtils.getString(ResUtils.getResId("wy_re_login_url", "string")))) {//重试登陆
                    // Retry login skips the confirmation and always calls switchAccount, unlike
                    // the switch-account branch above.
                    finishActivity();
                    SwitchAccountListener switchAccountListener = LanteVio.sSwitchAccountListener;
                    if (switchAccountListener != null) {
                        switchAccountListener.onLogout();
                    }
                    LanteVio.switchAccount();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_bind_phone_url", "string")))) {//用户中心-绑定手机
                    //绑定手机
                    isShowBindPhone = true;
                    // The flag is set before hiding so that setVisibility(true) later knows a bind
                    // attempt happened; the panel is only hidden, so the loaded page is kept.
                    FloatingMagnetView.hideFloatBallSidebar();
                    LanteVioHandler.openBindPhone();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_change_password_url", "string")))) {//用户中心-密码管理
                    //修改密码
                    FloatingMagnetView.hideFloatBallSidebar();
                    // Hidden rather than removed, so the user returns to the same page after
                    // changing the password.
                    LanteVioHandler.openChangePassword();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_call_phone_url", "string")))) {
                    //拨打电话
                    ResUtils.callPhone(url.substring(ResUtils.getString(ResUtils.getResId("wy_call_phone_url", "string")).length()));
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_open_other_url", "string")))) {
                    //跳转第三方
                    ResUtils.openOtherUrl(ResUtils.decodeUrl(url).substring(ResUtils.getString(ResUtils.getResId("wy_open_other_url", "string")).length()));
                } else if (url.equals(ResUtils.getString(ResUtils.getResId("wy_app_back", "string"))) || url.equals(ResUtils.getString(ResUtils.getResId("wy_app_close", "string")))) {
                    // Back and close are full URLs matched exactly, and both remove the panel.
                    finishActivity();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        // Copies the text after the prefix, passed through decodeUrl, to the
                        // clipboard; any failure is only logged and the page is not reloaded.
                        ClipboardManager clipboard = (ClipboardManager) ResUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", ResUtils.decodeUrl(url.substring(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")).length())));
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        LogUtils.e("copy text error");
                    }
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {//qq
                    //客服
                    try {
                        // These two schemes are matched literally and opened by an external app;
                        // NEW_TASK lets the start work from a non-activity context, and a toast
                        // appears when no app can handle them.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_return_game", "string")))) {//商店返回
                    // Reloads through refreshWebView, so a pending mqttOpenUrl would take priority
                    // over the center page.
                    refreshWebView();
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_popup_web_view", "string")))) {
                    LanteVioHandler.openPopupUri(url);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_open_center", "string")))) {//跳转个人中心
                    // Reads the "url" query parameter, decodes it and reopens the sidebar with it;
                    // an absent or empty parameter is ignored.
                    String openUrl = UriUtils.getQueryParameter(Uri.parse(url), "url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        FloatingMagnetView.initFloatBallSidebar(ResUtils.decodeUrl(openUrl));
                    }
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_share", "string")))) {//分享
                    Uri urlUri = Uri.parse(url);
                    String title = UriUtils.getQueryParameter(urlUri, "title");
                    String shareUrl = UriUtils.getQueryParameter(urlUri, "url");
                    String imgUrl = UriUtils.getQueryParameter(urlUri, "imgUrl");
                    // A new callback manager is created for each share and kept in the static
                    // field before the share dialog opens.
                    callbackManager = FacebookHelper.initCallbackManager(mActivity);
                    FacebookHelper.showLinkFacebook(mActivity, title, shareUrl, imgUrl);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_sub", "string")))) {//显示fb关注页
                    String fbUrl = UriUtils.getQueryParameter(Uri.parse(url), "url");
                    LanteVio.facebookPage(mActivity, fbUrl);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_bind", "string")))) {//fb绑定
                    Api.getInstance().fbBind(mActivity);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_invite", "string")))) {//邀请好友
                    Api.getInstance().fbInvite(mActivity);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_msg", "string")))) {//系统发送消息
                    Uri urlUri = Uri.parse(url);
                    String sendType = UriUtils.getQueryParameter(urlUri, "sendType");
                    String msg = UriUtils.getQueryParameter(urlUri, "msg");
                    LanteVio.sendSystem(mActivity, sendType, msg);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_sms_share", "string")))) {//短信分享
                    Uri urlUri = Uri.parse(url);
                    String phone = UriUtils.getQueryParameter(urlUri, "phoneNum");
                    String msg = UriUtils.getQueryParameter(urlUri, "msg");
                    LanteVio.sendSms(mActivity, phone, msg);
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_check_google_order", "string")))) {//主动检查订单
                    // Triggers a manual order check with no page reload; the page gets no result
                    // through this path.
                    LanteVioHandler.queryGoogleOrders();
                } else {
                    // Ordinary links go to bridgeForSite with the current site URL before loading;
                    // any other unmatched scheme is swallowed by the return below.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        ResUtils.bridgeForSite(view, url, siteUrl, new JsInterface(getActivity()));
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                // Every handled custom URL ends here, so the WebView never tries to load it as a
                // page.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a transparent theme lets the sidebar layout cover the window without the
        // dialog's own borders.
        setStyle(STYLE_NO_FRAME, ResUtils.getResId("wy_transparent_theme", "style"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only portrait and landscape choose a layout, and initView needs the view that results to
        // be non-null.
        View view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(ResUtils.getResId("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(ResUtils.getResId("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        initView(view);
        return view;
    }


    /**
     * dismissAllowingStateLoss lets removal work even after the host activity has saved its state;
     * clearing mInstance makes the next get() build a new fragment, and the WebView is destroyed
     * so it must not be used again.
     */
    public void onRemove() {
        if (mInstance != null) {
            try {
                mInstance.dismissAllowingStateLoss();
                mInstance = null;
            } catch (Exception e) {
                LogUtils.e("dismiss e");
            }
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Loads into the existing WebView and also runs for retries, the return-game URL and a
     * successful phone bind.
     */
    public void refreshWebView() {
        // The page that the SDK opens has its bridge again, if a link to another site removed it
        webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        // A pending mqttOpenUrl is loaded unchanged, with no token or orientation parameters
        // added, and then cleared.
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            Map<String, String> extraHeaders = new HashMap<>();
            // Both paths send the token as a "kds-token" header as well as in the query of the
            // center URL.
            extraHeaders.put("kds-token", SdkConfig.token);
            siteUrl = mqttOpenUrl;
            webView.loadUrl(mqttOpenUrl, extraHeaders);
            mqttOpenUrl = "";
        } else {
            String openUrl;
            // The URL comes from SdkConfig first, then from the saved "sFloatH5Url"; with neither,
            // the error image is shown and nothing loads.
            if (!TextUtils.isEmpty(SdkConfig.floatH5Url)) {
                openUrl = SdkConfig.floatH5Url;
            } else if (!TextUtils.isEmpty(SpUtils.getInstance().getString("sFloatH5Url"))) {
                openUrl = SpUtils.getInstance().getString("sFloatH5Url");
            } else {
                mProgressBar.setVisibility(View.GONE);
                sFloatBallErrorIv.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                return;
            }
            // 1 when the screen is wider than tall, otherwise 2, so a square screen counts as
            // portrait.
            int land = AppInfoUtil.getScreenWidth() > AppInfoUtil.getScreenHeight() ? 1 : 2;
            // Picks the separator by whether a query exists: "page" becomes
            // "page?token=T&landscape=1&language=L", while "page?a=1" becomes
            // "page?a=1&token=T&landscape=1&language=L".
            if (openUrl.contains("?")) {
                openUrl += "&token=";
            } else {
                openUrl += "?token=";
            }
            //增加token、横竖屏
            openUrl += SdkConfig.token + "&landscape=" + land + "&language=" + AppInfoUtil.getLanguage();

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("kds-token", SdkConfig.token);
            // Stored with the token and parameters included, since bridgeForSite compares later
            // links against this value.
            siteUrl = openUrl;
            webView.loadUrl(openUrl, extraHeaders);
        }

    }

    /**
     * The window animation follows the orientation, and the system bars are hidden only when the
     * fragment is shown as a dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getDialog().getWindow().getAttributes().windowAnimations = ResUtils.getResId("wy_fragment_dialog_down_up_animation","style");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().getAttributes().windowAnimations = ResUtils.getResId("wy_fragment_dialog_animation","style");
        }
        if (getShowsDialog()) {
            AppInfoUtil.hideNavigationBar(getDialog().getWindow().getDecorView());
            AppInfoUtil.hideStatusBar(getDialog().getWindow().getDecorView());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With the flag cleared, a rotation leaves the panel up in the layout it was created with.
        if (isBackEnable) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name at each click, since the layouts are looked up through ResUtils
        // rather than static resource references.
        if (view.getId() == ResUtils.getResId("wy_float_ball_close_iv", "id") || view.getId() == ResUtils.getResId("wy_ly_float_ball_close", "id")) {//关闭web页面
            finishActivity();
        } else if (view.getId() == ResUtils.getResId("wy_float_ball_display_iv", "id")) {//缩小，隐藏web页面
            hideFloatBallLy();
        } else if (view.getId() == ResUtils.getResId("wy_ly_shark_show_close_iv", "id")) {//隐藏主页面悬浮球
            // Unlike hideFloatBallLy, this hides the panel and turns the ball off at once, without
            // asking for confirmation.
            FloatingMagnetView.hideFloatBallSidebar();
            //隐藏了关闭悬浮球
            InitUtil.isShowFloatBall = false;
            LanteVioHandler.hideFloatBall();
        } else if (view.getId() == ResUtils.getResId("wy_float_ball_error_Iv", "id")) {
            // Tapping the error image retries the load through the same URL choice as the first
            // attempt.
            refreshWebView();
        }
    }

    //显示或隐藏悬浮界面
    public void setVisibility(boolean visibility) {
        // Toggles only the drawer layout, so the fragment and its loaded page survive being hidden
        // and shown again.
        if (visibility) {
            mDrawerLayout.setVisibility(View.VISIBLE);
            if (isShowBindPhone) {
                if (isShowBindPhoneSuccess) {//绑定手机成功才刷新
                    refreshWebView();
                }
                isShowBindPhone = false;
            }
        } else {
            mDrawerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows mInstance rather than this, so get() must have been called first; setCancelable(false)
     * keeps back presses and outside taps from dismissing the panel.
     */
    public void showFloatBallDialog(Activity mActivity){
        if (null != mActivity) {
            this.mActivity = mActivity;
            mInstance.show(mActivity.getFragmentManager(), "pay");
            mInstance.setCancelable(false);
        } else {
            // With no activity nothing is shown; the same error text is toasted and logged.
            ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_center_parameters_error", "string")));
            LogUtils.e(ResUtils.getString(ResUtils.getResId("wy_center_parameters_error", "string")));

        }
    }

}
