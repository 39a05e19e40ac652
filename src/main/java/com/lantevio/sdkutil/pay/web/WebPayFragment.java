/*
 * Hosts the web checkout. onCreate reads the order id into LanteVioHandler.extraData, along with
 * the pay URL and whether the page is shown. onActivityCreated configures the WebView, exposes
 * JsBridge as "WyGameSdk" and loads payUrl. shouldOverrideUrlLoading routes navigation: the
 * return-to-game prefix closes the page, intent: and non-web schemes go to other apps, and http(s)
 * stays in the view. Every exit (close button, main-frame error, return URL, or onResume when
 * hidden) funnels into finishActivity, which either opens CheckPayStatusFragment or closes the pay
 * dialog.
 */
package com.lantevio.sdkutil.pay.web;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.PackageUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {


    private Button closeButton;
    private WebView webView;
    private String payUrl;

    private RelativeLayout payLayout;

    /**
     * When false the layout is hidden, onResume closes the page at once, and finishActivity never
     * opens the status check.
     */
    private boolean showWebPay = false;
    /**
     * Makes finishActivity's close step run once, since errors, the close button and the return
     * URL can each reach it.
     */
    private boolean finished = false;

    /**
     * Set in onCreateView when the activity started in landscape, so finishActivity can restore
     * that orientation after portrait was forced.
     */
    private boolean wasLandscape = false;


    public WebPayFragment() {
        // Required empty public constructor
    }

    /**
     * Schemes the WebView loads itself; handleIntentUrl hands every other scheme to an external
     * activity.
     */
    private List<String> allowedSchemes = Arrays.asList(new String[]{"http", "https"});

    /**
     * Targets the store package when forced or when it can handle the URL; if starting fails, the
     * URL goes to openInBrowser, whose own failure is ignored.
     */
    public static void openInStore(Context context, String url, boolean forcePlayStore) {
        try {
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url));
            if (forcePlayStore || hasActivityForPackage(context, marketIntent, "com.android.vending")) {
                marketIntent.setPackage("com.android.vending");
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            try {
                openInBrowser(context, url, true);
            } catch (Exception e2) {

            }
        }

    }


    private void initViews(View view) {

        payLayout = view.findViewById(ResUtils.getResId("wy_h5_pay_ll", "id"));
        webView = view.findViewById(ResUtils.getResId("wy_pay_wv", "id"));
        closeButton = view.findViewById(ResUtils.getResId("wy_close_btn", "id"));
        closeButton.setOnClickListener(this);

        if (showWebPay == false) {
            payLayout.setVisibility(View.GONE);
        }

    }


    /**
     * True when any activity matching the intent with MATCH_DEFAULT_ONLY belongs to the named
     * package; an empty match list gives false.
     */
    public static boolean hasActivityForPackage(Context ctx, Intent intent, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean handleIntentUrl(final WebView view, final String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {

            Uri parsedUri = Uri.parse(urlStr);

            if (parsedUri != null) {
                if ("intent".equals(parsedUri.getScheme())) {
                    try {
                        final Intent browserIntent = parseBrowsableIntent(urlStr);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (browserIntent != null) {
                            ResolveInfo resolveInfo = ResUtils.getContext().getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            // An installed handler gets the parsed intent. Without one, a toast
                            // asks for the app, and browser_fallback_url, if present, decides the
                            // next step.
                            if (resolveInfo != null) {
                                getActivity().startActivity(parseBrowsableIntent(urlStr));
                                return true;
                            } else {
                                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                                String fallbackUrl = browserIntent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    if (fallbackUrl.startsWith("market://")) {
                                        openInStore(getActivity(), fallbackUrl, false);
                                        return true;
                                    }
                                    // A web fallback loads in the view and returns false;
                                    // shouldOverrideUrlLoading then blocks the original intent:
                                    // URL for not starting with http, so only the fallback load
                                    // proceeds.
                                    view.loadUrl(fallbackUrl);
                                    return false;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // Also reached when an intent: URL had no fallback or failed to parse; "intent" is
                // not an allowed scheme, so it goes to openInBrowser.
                if (!allowedSchemes.contains(parsedUri.getScheme())) {
                    openInBrowser(getActivity(), urlStr, true);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds the browsable category and clears the explicit component and selector, so the intent
     * resolves only through activities declaring that category, never a component named in the
     * URL.
     */
    private static Intent parseBrowsableIntent(String urlStr) throws java.net.URISyntaxException {
        Intent intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    /**
     * Does nothing for a null context or an empty URL, and ignores a failure to start the
     * activity.
     */
    public static void openInBrowser(Context context, String url, boolean newTask) {
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                if (newTask) {
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(browserIntent);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Restores landscape on every call, but the close step runs once. With the page shown and an
     * order id in LanteVioHandler.extraData, it replaces itself with CheckPayStatusFragment;
     * otherwise it closes the pay dialog.
     */
    private void finishActivity() {
        if (getActivity() != null && wasLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!finished) {
            if (showWebPay && !TextUtils.isEmpty(LanteVioHandler.extraData)) {
                showCheckPayStatus();
            } else {
                LanteVioHandler.closePayDialog();
            }
            finished = true;
        }
    }

    /**
     * Runs from onActivityCreated, after onCreateView has bound webView; it registers JsBridge as
     * "WyGameSdk" before the first load of payUrl.
     */
    private void setupWebView() {
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.addJavascriptInterface(new JsBridge(ResUtils.getContext()), "WyGameSdk");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());
        // App cache limit of 20971520 bytes, that is 20 × 1024 × 1024.
        settings.setAppCacheMaxSize(20971520);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        try {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the top-level document close the page; failed subresources and
                // frames are ignored.
                if (request.isForMainFrame()) {
                    finishActivity();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    finishActivity();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order: the return-to-game prefix from resources closes the page,
                // then handleIntentUrl may send the URL outside, and any remaining non-http(s) URL
                // is blocked.
                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_return_game", "string")))) {
                    finishActivity();
                    return true;
                } else if (handleIntentUrl(view, url)) {
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                } else {
                    // Web links go to ResUtils.bridgeForSite with payUrl and a new JsBridge, then
                    // the default handling lets the WebView load them.
                    ResUtils.bridgeForSite(view, url, payUrl, new JsBridge(ResUtils.getContext()));
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.loadUrl(payUrl);
    }

    public static WebPayFragment newInstance() {

        return new WebPayFragment();
    }

    /**
     * 跳转到检查订单状态页面
     */
    private void showCheckPayStatus() {
        // Passes the order id under the same resource-named key that
        // CheckPayStatusFragment.onCreateView reads, then replaces this fragment in the
        // wy_content_fl container.
        Fragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), LanteVioHandler.extraData);
        checkPayStatusFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), checkPayStatusFragment, ResUtils.getResId("wy_content_fl", "id"));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupWebView();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtils.getResId("wy_close_btn", "id")) {

            finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Shared static state: finishActivity and JsBridge.wyGooglePay read it, and
            // CheckPayStatusFragment clears it after taking the id.
            LanteVioHandler.extraData = bundle.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            payUrl = bundle.getString(ResUtils.getString(ResUtils.getResId("wy_key_pay_url", "string")));
            PaymentInfo paymentInfo = bundle.getParcelable("paymentInfo");
            showWebPay = bundle.getBoolean("is_show_web_pay");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_web_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        // Remembers a landscape start and forces portrait while the page is open; finishActivity
        // switches back.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wasLandscape = true;
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            wasLandscape = false;
        }

        initViews(view);


        // Inflate the layout for this fragment
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page closes on first resume, because finishActivity sees showWebPay false and
        // closes the pay dialog directly.
        if (showWebPay == false) {
            finishActivity();
        }

    }

    class JsBridge {

        /**
         * Instantiate the interface
         */
        public JsBridge(Context c) {

        }

        @JavascriptInterface
        public void wyOtherPay(String payUrlDirection) {
            // Posts to the view's thread because WebView methods must be called there; the new URL
            // is bridged with this same JsBridge before loading.
            webView.post(() -> {
                ResUtils.bridgeForSite(webView, payUrlDirection, payUrl, this);
                webView.loadUrl(payUrlDirection);
            });

        }

        @JavascriptInterface
        public void wyGooglePay() {
            // Reports the order id as success to the fusion pay listener only when that listener
            // is set and an order id is pending; otherwise the pay-result listener gets the
            // pay-failure message.
            if (LanteVio.sIResultFusionPay != null && !TextUtils.isEmpty(LanteVioHandler.extraData)) {
                LanteVio.sIResultFusionPay.onSuccess(LanteVioHandler.extraData);
            } else {
                LanteVio.sIResultPay.onFail(ResUtils.getString(ResUtils.getResId("wy_pay_fail", "string")));

            }
        }

        @JavascriptInterface
        public void getServices() {
            if (!TextUtils.isEmpty(SdkConfig.services)) {
                ResUtils.openUrl(SdkConfig.services);
            }
        }

        /**
         * 提供给网页的用户 id
         */
        @JavascriptInterface
        public String getUid() {
            return SdkConfig.uid;
        }

        @JavascriptInterface
        public String getVersionCode() {
            return SdkConfig.sdkVersion;
        }

        @JavascriptInterface
        public void lineShare(String title, String summary, String text, String link) {
            // Shares only when the app package checked here is installed. Empty text returns
            // without the failure toast; a missing app or an encoding or launch error shows it.
            if (PackageUtils.isPackageInstalled(getActivity(), "jp.naver.line.android")) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                String shareUrl = "";

                try {
                    if (!TextUtils.isEmpty(title)) {
                        // A title, when given, precedes the text on its own line inside the same
                        // encoded message.
                        shareUrl = "https://line.me/R/msg/" + "text/" + URLEncoder.encode(title + "\n" + text, "UTF-8");
                    } else {
                        shareUrl = "https://line.me/R/msg/" + "text/" + URLEncoder.encode(text, "UTF-8");
                    }

                    // Switches the web share prefix to the app's own scheme and turns URLEncoder's
                    // "+" for spaces into "%20". E.g. "a b" encodes as "a+b" and ends as "a%20b";
                    // a literal plus was already "%2B".
                    shareUrl = shareUrl.replace("https://line.me/R/msg/", "line://msg/").replace("+", "%20");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(shareUrl));
                    getActivity().startActivity(intent);
                    return;
                } catch (Exception e) {

                }
            }
            ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_line_share_fail", "string")));

        }
    }
}
