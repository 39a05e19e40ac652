/*
 * Shows a dialog fragment holding a WebView that loads a page with a token header and turns
 * special link URLs, matched against string resources, into SDK actions such as switching
 * accounts, sharing, opening the sidebar or closing itself. A caller uses showPopupDialog, which
 * stores size, URL and flags through setParameter before show, so that onCreateView can hand them
 * to initView, which sizes and rotates the web area, wires the close handlers and loads the page.
 * When a pay listener is given, closing goes through continuePay: showLoadingDialog shows a
 * spinner and starts a timer that posts message 99 to hide it, while callBackPayState reports
 * success or cancel. onRemove reports the pay state, destroys the WebView and dismisses the
 * dialog.
 */
package com.lantevio.sdkutil.subscribe.MqttPopup.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.base.BaseDialogFragment;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.download.DownloadService;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FacebookHelper;
import com.lantevio.sdkutil.init.SplUtil;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.OnExitListener;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.UriUtils;
import com.lantevio.sdkutil.view.CommonDialog;
import com.lantevio.sdkutil.view.JsInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as the Popup.View of the presenter built in onCreate; all real work happens in this class.
 */
public class PopupDialogFrame extends BaseDialogFragment implements Popup.View {


    private WebView webView;
    /**
     * Set only by setParameter before show and read by onCreateView, so they must be in place
     * before the fragment creates its views.
     */
    private int mWidth;
    private int mHeight;
    private String mUrl;
    private boolean mIsClickClose;
    private boolean mIsAlpha;
    private boolean mIsShowCloseBtn;
    private boolean mIsCanBack;

    /**
     * Page that refreshWebView reloads and that ResUtils.bridgeForSite receives as the home page
     * when a plain http(s) link is followed.
     */
    private String mBaseUrl;
    /**
     * Only the value "coin_h5" changes behaviour: continuePay then closes the pay popup at once
     * instead of showing the waiting spinner.
     */
    private String mPayType;
    private View outsideView;
    private ProgressDialog mProgressDialog;
    private boolean isLandscape = false;// 屏幕是否横屏
    /**
     * Orientation request from the caller: "2" rotates the web area by -90° while the activity is
     * landscape, "1" rotates it by 90° while portrait, and any other value leaves it as laid out.
     */
    private String mLandscape = "0";
    private Context context = ResUtils.getContext();
    /**
     * Non-null marks a pay popup, so close actions go to continuePay instead of removePopup.
     * hideLoadingDialog clears it, after which callBackPayState reports nothing.
     */
    private IResult<String> mPayResult;
    /**
     * Starts as the game activity captured when the fragment is constructed, and is replaced by
     * the activity passed to showPopupDialog when that one is non-null.
     */
    private Activity mActivity = LanteVioHandler.gameActivity;
    /**
     * Runs on its own thread, so its task only posts message 99 and leaves the dialog work to the
     * handler's thread.
     */
    private Timer mHideTimer;
    /**
     * Set by cancelPay and consumed by callBackPayState, which reports onFail and resets it; while
     * it is false, success is reported.
     */
    private boolean isCancelPay = false;

    private ProgressBar mProgressBar;
    private FrameLayout mRelaLy;


    // 消息 99 用于关闭 loading
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 99) {
                hideLoadingDialog();
            }
            return true;
        }
    });
    private ImageView webViewCloseIv;
    private FrameLayout webViewLy;

    /**
     * Reports the pay outcome to the listener with an empty payload: onSuccess unless cancelPay
     * ran first. In the cancel case the flag is reset, so a later report is success again.
     */
    private void callBackPayState() {
        if (mPayResult != null) {
            if (!isCancelPay) {
                mPayResult.onSuccess("");
            } else {
                mPayResult.onFail("");
                isCancelPay = false;
            }
        }
    }

    private void cancelPay() {
        // The flag is set before the popup closes, so the next callBackPayState reports onFail.
        isCancelPay = true;
        LanteVioHandler.closePayPopup();

    }

    /**
     * For coin_h5 payments the popup closes at once. Otherwise a blocking spinner is shown, which
     * also starts the hide timer and reports the pay state through scheduleHideTimer. The isEmpty
     * check keeps a null pay type away from equals.
     */
    private void continuePay() {
        if (!TextUtils.isEmpty(mPayType) && mPayType.equals("coin_h5")) { //金币支付 直接关闭
            LanteVioHandler.closePayPopup();
        } else {
            showLoadingDialog(getActivity(), "正在等待支付中...");
        }
    }

    /**
     * Binds views through resource ids looked up by name, then applies size and orientation, wires
     * the close handlers and loads the page. Width and height are pixels and only take effect when
     * smaller than the screen.
     */
    private void initView(View root, int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn) {


        mRelaLy = root.findViewById(ResUtils.getResId("wy_mqtt_web_view_ly", "id"));
        outsideView = root.findViewById(ResUtils.getResId("wy_mqtt_web_outside_view", "id"));
        mProgressBar = root.findViewById(ResUtils.getResId("wy_float_ball_progress", "id"));

        webView = root.findViewById(ResUtils.getResId("wy_mqtt_web_wv", "id"));
        webViewLy = root.findViewById(ResUtils.getResId("wy_mqtt_web_ly", "id"));

        webViewCloseIv = root.findViewById(ResUtils.getResId("wy_mqtt_web_close", "id"));
        webViewCloseIv.setColorFilter(ResUtils.parseColor("#546E7A"));

        // Only hides the icon; its click listener is still attached further down.
        if (!isShowCloseBtn) {
            webViewCloseIv.setVisibility(View.GONE);
        }
        // When back is not allowed, releasing the back key starts the SDK exit flow, and on exit
        // the game is closed and the process is killed. Every back key event returns true, so the
        // WebView never steps back through its history.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == (event.getAction()) && keyCode == KeyEvent.KEYCODE_BACK && !mIsCanBack) {
                    Activity activity = LanteVioHandler.gameActivity;
                    if (activity != null) {
                        LanteVio.exit(activity, new OnExitListener() {
                            @Override
                            public void onExit() {
                                LanteVioHandler.exitGame();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                }

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Resizes only when at least one side is positive and at least one is below the screen
        // size, and then sets each side on its own. Example: width 600 and height 0 on a 1080-wide
        // screen sets only the width and keeps the layout's height.
        if ((width > 0 || height > 0) && (width < AppInfoUtil.getScreenWidth() || height < AppInfoUtil.getScreenHeight())) {

            ViewGroup.LayoutParams layoutParams = webViewLy.getLayoutParams();
            int widths = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heights = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webViewLy.measure(widths, heights);

            if (width < AppInfoUtil.getScreenWidth() && width > 0) {
                layoutParams.width = width;
            }
            if (height < AppInfoUtil.getScreenHeight() && height > 0) {
                layoutParams.height = height;
            }

            webViewLy.setLayoutParams(layoutParams);
        }

        if (mActivity != null) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                // Landscape activity with a portrait request: the box gets swapped sides, is
                // rotated by -90° over 800 ms and shifted so its centre meets the display centre.
                // Example on a 1920x1080 display with width 1000 and height 600: params are 600
                // wide by 1000 high, translationX = -((600-1920)/2) = 660 and translationY =
                // (1080-1000)/2 = 40, which puts the centre at 960,540.
                if (mLandscape.equals("2")) {
                    width = Math.min(width, AppInfoUtil.getDisplayWidth());
                    height = Math.min(height, AppInfoUtil.getDisplayHeight());
                    if (webViewLy != null) {
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(height, width));
                        ObjectAnimator.ofFloat(webViewLy, "rotation", -90).setDuration(800).start();
                        webViewLy.setTranslationX(-((height - AppInfoUtil.getDisplayWidth()) / 2));
                        webViewLy.setTranslationY((AppInfoUtil.getDisplayHeight() - width) / 2);
                    }
                }
            } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                // Mirror of the landscape case: a portrait activity with a landscape request
                // rotates by 90° and uses the same swapped sides and centring shifts.
                if (mLandscape.equals("1")) {
                    width = Math.min(width, AppInfoUtil.getDisplayWidth());
                    height = Math.min(height, AppInfoUtil.getDisplayHeight());
                    if (webViewLy != null) {
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(height, width));
                        ObjectAnimator.ofFloat(webViewLy, "rotation", 90).setDuration(800).start();
                        webViewLy.setTranslationX(-((height - AppInfoUtil.getDisplayWidth()) / 2));
                        webViewLy.setTranslationY((AppInfoUtil.getDisplayHeight() - width) / 2);
                    }
                }
            }
        }
        // Taps outside the web area only close anything when isClickClose was requested. Pay
        // popups go through continuePay and the others through removePopup(false).
        if (isClickClose) {
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPayResult != null) {
                        continuePay();
                    } else {
                        LanteVioHandler.removePopup(false);
                    }
                }
            });
        }

        // The client and the JS bridge must be installed before the first load so they cover it.
        initWebview(webView, isAlpha);

        // An empty url leaves mBaseUrl unset and loads nothing.
        if (!TextUtils.isEmpty(url)) {
            mBaseUrl = url;
            refreshWebView();
        }

        // Same routing as a tap outside the web area, but always attached, even when the icon is
        // hidden.
        webViewCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayResult != null) {
                    continuePay();
                } else {
                    LanteVioHandler.removePopup(false);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(WebView webView, boolean isAlpha) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(false);
        // Clears both the colour and the background alpha so the page draws over the game.
        if (isAlpha) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);
        }
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mProgressBar.setVisibility(View.GONE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asks for confirmation first. On confirm it removes the sidebar and notifies the
                // logout listener, which also notifies SplUtil when an SDK name is set and
                // enabled; switchAccount runs only when SplUtil.autoSwitchLogin is set. The dialog
                // is dismissed whether or not it was confirmed.
                if (url.equals(ResUtils.getString(ResUtils.getResId("wy_switch_account_url", "string")))) {

                    if (LanteVioHandler.gameActivity != null) {
                        new CommonDialog(LanteVioHandler.gameActivity, true, ResUtils.getResId("wy_my_dialog", "style"), ResUtils.getString(ResUtils.getResId("wy_switch_account_hint", "string")),
                                new CommonDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            FloatingMagnetView.removeFloatBallSidebar();
                                            if (LanteVio.sSwitchAccountListener != null) {
                                                LanteVio.sSwitchAccountListener.onLogout();
                                                if (!TextUtils.isEmpty(SdkConfig.splSdkName) && SdkConfig.splSdkEnabled) {
                                                    SplUtil.notifySwitchAccount();
                                                }
                                            }
                                            if (SplUtil.autoSwitchLogin) {
                                                LanteVio.switchAccount();

                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string"))).
                                setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string"))).
                                setTitle(ResUtils.getString(ResUtils.getResId("wy_is_switch_account", "string"))).show();

                    }
                    return true;
                }

                // Unlike the switch-account link, this one asks for nothing: it closes the popup,
                // notifies logout and switches account at once.
                if (url.equals(ResUtils.getString(ResUtils.getResId("wy_re_login_url", "string")))) {

                    LanteVioHandler.removePopup(false);
                    if (LanteVio.sSwitchAccountListener != null) {
                        LanteVio.sSwitchAccountListener.onLogout();
                    }
                    LanteVio.switchAccount();

                    return true;
                }

                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_bind_phone_url", "string")))) {
                    LanteVioHandler.removePopup(false);
                    LanteVioHandler.openBindPhone();
                    return true;
                }

                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_change_password_url", "string")))) {
                    LanteVioHandler.removePopup(false);
                    LanteVioHandler.openChangePassword();
                    return true;
                }

                // The number is everything after the resource prefix, passed on without URL
                // decoding.
                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_call_phone_url", "string")))) {
                    String callPhonePrefix = ResUtils.getString(ResUtils.getResId("wy_call_phone_url", "string"));
                    String phone = url.substring(callPhonePrefix.length());
                    ResUtils.callPhone(phone);
                    return true;
                }
                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_open_other_url", "string")))) {
                    // The URL is decoded before the prefix length is cut off. A link containing
                    // ".apk" anywhere is handed to DownloadService by explicit component, and
                    // every other link goes to ResUtils.openUrl.
                    url = ResUtils.decodeUrl(url);
                    String otherUrlPrefix = ResUtils.getString(ResUtils.getResId("wy_open_other_url", "string"));

                    String otherUrl = url.substring(otherUrlPrefix.length());
                    if (url.contains(".apk")) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setComponent(new ComponentName(ResUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(ResUtils.getString(ResUtils.getResId("wy_key_download_url", "string")), otherUrl);
                        ResUtils.getContext().startService(intent);
                    } else {
                        ResUtils.openUrl(otherUrl);
                    }
                    return true;
                }
                // Back and close links both call removePopup(true), while the other closing
                // branches pass false.
                if (url.equals(ResUtils.getString(ResUtils.getResId("wy_app_back", "string")))) {
                    LanteVioHandler.removePopup(true);
                    return true;

                } else if (url.equals(ResUtils.getString(ResUtils.getResId("wy_app_close", "string")))) {
                    LanteVioHandler.removePopup(true);
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager)
                                ResUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label",
                                ResUtils.decodeUrl(url.substring(ResUtils.getString(ResUtils.getResId("wy_copy_text", "string")).length())));
                        clipboard.setPrimaryClip(clipData);
                        ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        LogUtils.error("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_return_game", "string")))) {
                    // Reloads the base page with the token header and the re-added bridge, rather
                    // than following the link.
                    refreshWebView();
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_popup_web_view", "string")))) {
                    // The whole URL, prefix included, is handed on.
                    LanteVioHandler.openPopupUri(url);
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_open_center", "string")))) {
                    // The url query value is decoded and opens the sidebar. action=close also
                    // closes the popup.
                    Uri uri = Uri.parse(url);
                    String urlParams = UriUtils.getQueryParam(uri, "url");
                    String actionParams = UriUtils.getQueryParam(uri, "action");

                    if (!TextUtils.isEmpty(urlParams)) {
                        FloatingMagnetView.initFloatBallSidebar(ResUtils.decodeUrl(urlParams));
                    }
                    if (actionParams.equals("close")) {
                        LanteVioHandler.removePopup(false);
                    }
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_close_center", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;

                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_pay_continue", "string")))) {  // webview 点击 继续支付

                    // Routes the same way as the close icon.
                    if (mPayResult != null) {
                        continuePay();
                    } else {
                        LanteVioHandler.removePopup(false);
                    }
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_click_pay_cancel", "string")))) {   //webview 点击 取消支付

                    // Pay popups flag the cancel before closing, while plain popups simply close.
                    if (mPayResult != null) {
                        cancelPay();
                    } else {
                        LanteVioHandler.removePopup(false);
                    }

                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_share", "string")))) {// fb分享
                    Uri uri = Uri.parse(url);
                    String titleParams = UriUtils.getQueryParam(uri, "title");
                    String urlParams = UriUtils.getQueryParam(uri, "url");
                    String imgUrlParams = UriUtils.getQueryParam(uri, "imgUrl");
                    // A fresh callback manager is stored in the static field on
                    // FloatBallSidebarFrameLayout before the share dialog opens.
                    FloatBallSidebarFrameLayout.callbackManager = FacebookHelper.initCallbackManager(mActivity);
                    FacebookHelper.showLinkFacebook(mActivity, titleParams, urlParams, imgUrlParams);
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_sub", "string")))) {// fb关注
                    Uri uri = Uri.parse(url);
                    String urlParams = UriUtils.getQueryParam(uri, "url");
                    LanteVio.facebookPage(mActivity, urlParams);
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_bind", "string")))) {
                    Api.getInstance().fbBind(mActivity);
                    return true;

                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_invite", "string")))) {
                    Api.getInstance().fbInvite(mActivity);
                    return true;

                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_fb_msg", "string")))) {
                    Uri uri = Uri.parse(url);
                    String sendTypeParams = UriUtils.getQueryParam(uri, "sendType");
                    String msgParams = UriUtils.getQueryParam(uri, "msg");
                    LanteVio.sendSystem(mActivity, sendTypeParams, msgParams);
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_sms_share", "string")))) { //短信分享
                    Uri uri = Uri.parse(url);
                    String phoneNumParams = UriUtils.getQueryParam(uri, "phoneNum");
                    String msgParams = UriUtils.getQueryParam(uri, "msg");
                    LanteVio.sendSms(mActivity, phoneNumParams, msgParams);
                    return true;
                } else if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_user_info_save", "string")))) {
                    // Closes the popup and saves SdkConfig.userInfoUrl under the key
                    // "userInfoUrl", then opens the login dialog.
                    LanteVioHandler.removePopup(true);
                    SpUtils.getInstance().put("userInfoUrl", SdkConfig.userInfoUrl);
                    LanteVioHandler.showLoginDialog(getActivity(), "0", null, "");
                    return true;

                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // ResUtils.bridgeForSite receives the target, the base page and a new bridge
                    // before the WebView loads the link itself.
                    ResUtils.bridgeForSite(view, url, mBaseUrl, new JsInterface(getActivity()));
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other scheme is swallowed without loading.
                return true;
            }


        });
    }


    /**
     * Copies the show arguments into fields. It must run before onCreateView, which reads them to
     * build the view.
     */
    private void setParameter(int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn, String
            landscape, boolean isCanBack, String payType, IResult<String> payResult) {
        mWidth = width;
        mHeight = height;
        mUrl = url;
        mIsClickClose = isClickClose;
        mIsAlpha = isAlpha;
        mIsShowCloseBtn = isShowCloseBtn;
        mLandscape = landscape;
        mIsCanBack = isCanBack;
        mPayType = payType;
        mPayResult = payResult;
    }


    /**
     * Drops the pay listener and stops the timer. Only when a spinner is showing does it dismiss
     * the spinner and close the pay popup, so repeated calls after the first do nothing.
     */
    public void hideLoadingDialog() {
        if (mPayResult != null) {
            mPayResult = null;
        }
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            LanteVioHandler.closePayPopup();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless transparent theme. The presenter registers itself through setPresenter,
        // which keeps no reference to it.
        setStyle(STYLE_NO_FRAME, ResUtils.getResId("wy_transparent_theme", "style"));
        Popup.Model model = new PopupModel();
        Popup.Presenter presenter = new PopupPresenter(this, model);
        presenter.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(ResUtils.getResId("wy_fragment_mqtt_popup_web", "layout"), container, false);

        // Fields set by setParameter are passed on here, which is why showPopupDialog stores them
        // before show.
        initView(root, mWidth, mHeight, mUrl, mIsClickClose, mIsAlpha, mIsShowCloseBtn);
        // Releasing back closes the popup only when mIsCanBack is set. Returning false leaves the
        // event to the dialog's own handling, which setCancelable(false) stops from dismissing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    if (mIsCanBack) {
                        LanteVioHandler.removePopup(false);
                    }
                }
                return false;
            }
        });
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner when the fragment leaves the screen; hideLoadingDialog also drops the
        // pay listener and closes the pay popup.
        if (mProgressDialog != null) {
            hideLoadingDialog();
        }
    }

    /**
     * The pay state is reported first, then the WebView is torn down, then the dialog is
     * dismissed.
     */
    public void onRemove() {
        callBackPayState();
        webView.removeAllViews();
        webView.destroy();
        dismiss();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            hideLoadingDialog();
        }
    }

    public void refreshWebView() {
        // Sends SdkConfig.token in the "kds-token" header on every load of the base page.
        Map<String, String> header = new HashMap<>();
        header.put("kds-token", SdkConfig.token);
        // The popup's own page has its bridge again, if a link to another site removed it
        webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        webView.loadUrl(mBaseUrl, header);
    }

    /**
     * The pay state is reported at once. After the delay from the integer resource, in
     * milliseconds as Timer.schedule takes it, message 99 is posted so the spinner closes on the
     * handler's thread.
     */
    public void scheduleHideTimer() {
        callBackPayState();
        mHideTimer = new Timer();
        mHideTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 99;
                handler.sendMessage(message);
            }
        }, ResUtils.getInteger(ResUtils.getResId("wy_delayed_pay_duration", "integer")));
    }


    @Override
    public void setPresenter(Popup.Presenter presenter) {

    }

    /**
     * Reuses an existing ProgressDialog and makes it non-cancelable so back cannot dismiss it.
     * Every call starts a new hide timer, which reports the pay state again.
     */
    public void showLoadingDialog(Context context, String progressStr) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(progressStr);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        scheduleHideTimer();

    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * @param activity      主activity
     * @param width         宽 单位px
     * @param height        高 单位px
     * @param url,          网页的url地址
     * @param isClickClose, 是否点击其他地方关闭
     * @param isAlpha,      webview 背景是否透明
     */
    public void showPopupDialog(Activity activity, int width, int height, String url, boolean isClickClose, boolean isAlpha, boolean
            isShowCloseBtn, String landscape, boolean isHideFloatBall, boolean isCanBack, String payType, IResult<String> payResult) {
        // Arguments beyond the javadoc: isShowCloseBtn shows the close icon, landscape takes the
        // mLandscape codes, and isHideFloatBall removes the sidebar first. isCanBack lets back
        // close the popup instead of starting the exit flow, and payType with payResult make it a
        // pay popup.
        Activity newActivity = activity;
        setParameter(width, height, url, isClickClose, isAlpha, isShowCloseBtn, landscape, isCanBack, payType, payResult);
        // A null activity falls back to the game activity and leaves mActivity as captured. With
        // neither activity the parameters stay stored but nothing is shown.
        if (newActivity == null) {
            if (LanteVioHandler.gameActivity == null) {
                return;
            }
            newActivity = LanteVioHandler.gameActivity;
        } else {
            mActivity = newActivity;
        }


        if (isHideFloatBall) {
            FloatingMagnetView.removeFloatBallSidebar();
        }

        if (newActivity != null) {
            // Shown under the tag "pay" through the activity's platform fragment manager.
            // setCancelable(false) stops back and outside touches from dismissing the dialog
            // itself, leaving closing to the handlers above.
            show(newActivity.getFragmentManager(), "pay");
            setCancelable(false);
        } else {
            LogUtils.error("创建popup异常");
        }


    }

}
