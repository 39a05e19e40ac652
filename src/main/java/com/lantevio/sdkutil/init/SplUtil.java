package com.lantevio.sdkutil.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.base.BaseActivity;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lantevio.sdkutil.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.OnExitListener;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.utils.JsonUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SplUtil extends BaseActivity {

    /**
     * Set in onCreate from the intent or config. When the local server starts, the server thread
     * rebuilds it with the port it actually bound, before the success callback triggers
     * loadGameUrl.
     */
    private String gameUrl;
    private Window window;
    /**
     * Static so notifySwitchAccount can reach it without an instance; it holds the view of
     * whichever activity last ran setupWebView.
     */
    private static WebView webView;
    /**
     * "1" means landscape and "2" means portrait. onCreate records it from the starting
     * configuration and onConfigurationChanged re-applies it.
     */
    private String orientation = "2";
    /**
     * Receives the server outcome on the server thread, not the main thread.
     */
    private IResult<String> serverCallback;
    /**
     * Volatile because the server thread assigns it and onDestroy closes it from the main thread.
     */
    private volatile ServerSocket serverSocket;
    /**
     * Captured, together with token, from the most recent successful login reported to the page.
     */
    private String userId;
    private String token;
    /**
     * Written directly by the page through wyAutoSwitchLogin; it starts as true for every process.
     */
    public static boolean autoSwitchLogin = true;


    /**
     * Probes up to 999 consecutive ports starting at the requested one and returns the first one
     * ResUtils reports as free, or 0 if none is. Example: with 8080 busy and 8081 free,
     * findFreePort(8080) returns 8081. The later bind is a separate step, so an IOException from
     * it is handled by the outer catch in startLocalServer.
     */
    private int findFreePort(int port) {
        int freePort = 0;
        for (int i = 1; i < 1000; i++) {
            if (ResUtils.isPortAvailable(port)) {
                freePort = port;
                break;
            }
            ++port;
        }
        return freePort;
    }

    /**
     * Matches the request path by case-sensitive suffix after the query has been stripped, so
     * "/a.js?v=1" becomes "/a.js" and maps to application/javascript. Unknown extensions, such as
     * ".PNG" or ".json", return an empty string, which is sent as an empty Content-Type value.
     */
    private String getMimeType(String filePath) {
        String mime = "";
        if (filePath.endsWith(".html")) {
            mime = "text/html;charset=utf-8";
        } else if (filePath.endsWith(".css")) {
            mime = "text/css;charset=utf-8";
        } else if (filePath.endsWith(".js")) {
            mime = "application/javascript";
        } else if (filePath.endsWith(".swf")) {
            mime = "application/octet-stream";
        } else if (filePath.endsWith(".png")) {
            mime = "application/x-png";
        } else if (filePath.endsWith(".woff")) {
            mime = "application/x-font-woff";
        } else if (filePath.endsWith(".ttf")) {
            mime = "application/x-font-truetype";
        } else if (filePath.endsWith(".svg")) {
            mime = "image/svg+xml";
        } else if (filePath.endsWith(".eot")) {
            mime = "image/vnd.ms-fontobject";
        } else if (filePath.endsWith(".mp3")) {
            mime = "audio/mp3";
        } else if (filePath.endsWith(".mp4")) {
            mime = "video/mpeg4";
        } else if (filePath.endsWith(".ico")) {
            mime = "image/x-icon";
        }
        return mime;
    }

    /**
     * On KitKat and later, uses immersive-sticky mode, so bars swiped into view hide again by
     * themselves; older versions get low-profile flags instead. A null window is ignored, which
     * makes calls made before setupWebView assigns the field do nothing.
     */
    public static void hideSystemUi(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(flags);
            }
        } else {
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    private void showToast(String content) {
        ToastUtils.show(content);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example, O'Neil becomes O\'Neil. A null value passes through, and
        // String.format then writes the text null inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Closes this activity first, then reports init success through the static callback, but only
     * when SdkConfig.showInitSuccess is set. The message is looked up by resource name.
     */
    private void finishInit() {
        finish();
        if (SdkConfig.showInitSuccess) {
            if (LanteVioHandler.initCallBack != null) {
                LanteVioHandler.initCallBack.onSuccess(ResUtils.getString(ResUtils.getResId("wy_init_success", "string")));
            }
        }
    }

    class JsBridge {
        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void wyLogin() {
            // Bridge methods run on the WebView's bridge thread; LanteVio wants the main one
            runOnUiThread(() -> LanteVio.login(SplUtil.this, new IResult<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // Stored before the page is told, so the credentials are in place by the time
                    // its callback runs.
                    userId = loginInfo.getUid();
                    token = loginInfo.getToken();
                    // The page must define a global wyLogin_Success_Callback(uid, token); both
                    // values are escaped because they are placed inside single-quoted literals.
                    String js = String.format("javascript:wyLogin_Success_Callback('%s','%s')", escapeJs(loginInfo.getUid()), escapeJs(loginInfo.getToken()));
                    webView.loadUrl(js);
                }

                @Override
                public void onFail(String msg) {
                    showToast(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")));
                    // On failure the page's wyLogin_Fail_Callback receives the SDK's message,
                    // after a localized toast.
                    String js = String.format("javascript:wyLogin_Fail_Callback('%s')", escapeJs(msg));
                    webView.loadUrl(js);

                }
            }));
        }

        @JavascriptInterface
        public void wyAutoSwitchLogin(boolean ok){
            // Runs on the bridge thread without switching to the main thread, since it only writes
            // the static flag.
            autoSwitchLogin = ok;
        }

        @JavascriptInterface
        public void wySwitchAccount(){
            // The switch itself runs on the main thread; the page later learns of it through
            // notifySwitchAccount if the SDK calls it.
            runOnUiThread(LanteVio::switchAccount);
        }

        @JavascriptInterface
        public void wyPay(String json) {
            // A missing order or user section leaves the matching PaymentInfo fields at their
            // defaults, and pay is still called. If fromJson returns null, an empty PaymentInfo is
            // sent. If parsing throws, the catch below swallows it and the page gets no callback.
            try {
                PaymentInfo paymentInfo = new PaymentInfo();
                ReqCreateOrderBody orderBody = JsonUtil.fromJson(json, ReqCreateOrderBody.class);
                if (orderBody != null) {
                    if (orderBody.getOrder() != null) {
                        paymentInfo.setServerId(orderBody.getOrder().getServer());
                        paymentInfo.setSubject(orderBody.getOrder().getItem());
                        paymentInfo.setSubjectId(orderBody.getOrder().getItem_id());
                        paymentInfo.setRoleId(orderBody.getOrder().getRole_id());
                        paymentInfo.setRoleLevel(orderBody.getOrder().getRole_level());
                        paymentInfo.setRoleName(orderBody.getOrder().getRole_name());
                        paymentInfo.setCpBillNo(orderBody.getOrder().getCp_order_id());
                        paymentInfo.setOrderAmount(orderBody.getOrder().getAmount());
                        paymentInfo.setExtraInfo(orderBody.getOrder().getCp_extra_info());
                    }
                    if (orderBody.getUser() != null) {
                        paymentInfo.setUid(orderBody.getUser().getId());
                    }
                }
                // Success and failure both call wyPay_Callback; the page can tell them apart only
                // by the string payload, while the toast differs.
                runOnUiThread(() -> LanteVio.pay(SplUtil.this, paymentInfo, new IResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        showToast(ResUtils.getString(ResUtils.getResId("wy_pay_success", "string")));
                        String js = String.format("javascript:wyPay_Callback('%s')", escapeJs(s));
                        webView.loadUrl(js);
                    }

                    @Override
                    public void onFail(String s) {
                        showToast(ResUtils.getString(ResUtils.getResId("wy_pay_fail", "string")));
                        String js = String.format("javascript:wyPay_Callback('%s')", escapeJs(s));
                        webView.loadUrl(js);
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void wyCommitRoleInfo(String json) {
            // Uses the same mapping pattern as wyPay, except the facade is called directly on the
            // bridge thread rather than posted to the main thread.
            try {
                RoleInfo roleInfo = new RoleInfo();
                ReqSendRoleInfoBody sendRoleInfoBody = JsonUtil.fromJson(json, ReqSendRoleInfoBody.class);
                if (sendRoleInfoBody != null) {
                    if (sendRoleInfoBody.getRole() != null) {
                        roleInfo.setGameServerId(sendRoleInfoBody.getRole().getServer());
                        roleInfo.setRoleLev(sendRoleInfoBody.getRole().getLevel());
                        roleInfo.setRoleName(sendRoleInfoBody.getRole().getName());
                        roleInfo.setRoleId(sendRoleInfoBody.getRole().getId());
                        // extend is copied only when present, so RoleInfo keeps its own default
                        // otherwise.
                        if (sendRoleInfoBody.getRole().getExtend() != null) {
                            roleInfo.setExtend(sendRoleInfoBody.getRole().getExtend());
                        }
                    }
                    if (sendRoleInfoBody.getUser() != null) {
                        roleInfo.setUid(sendRoleInfoBody.getUser().getId());
                    }
                }
                LanteVio.commitRoleInfo(roleInfo);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        window = getWindow();
        hideSystemUi(window);

        webView = findViewById(ResUtils.getResId("web_game_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "WyGameSdk");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // A URL starting with the close-splash prefix from string resources ends this activity
            // through finishInit. http and https links go to the default handling, which lets the
            // WebView load them. Every other scheme, such as tel: or intent:, is consumed and goes
            // nowhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(ResUtils.getString(ResUtils.getResId("wy_close_splash", "string")))) {
                    LogUtils.logEvent("wy_eg");
                    finishInit();
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

    }

    /**
     * Scans only the top level of the assets for a folder named "wyasdata". An IOException counts
     * as absent, so onCreate then loads the URL directly without starting a server.
     */
    private boolean hasAssetBundle() {
        try {
            AssetManager assetManager = ResUtils.getContext().getAssets();
            String[] list = assetManager.list("");
            for (String item : list) {
                if ("wyasdata".equals(item)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadGameUrl() {
        // Relies on setupWebView having run, and on gameUrl already carrying the bound port when
        // the local server is used.
        webView.loadUrl(gameUrl);
    }

    /**
     * Static entry for telling the page about an account switch. The page must define
     * wySwitchAccountListener, webView must already be set up, and the call must come from the
     * main thread, as WebView requires.
     */
    public static void notifySwitchAccount(){
        webView.loadUrl("javascript:wySwitchAccountListener()");
    }

    public void startLocalServer(String scheme, String host, final int port, final String query, IResult<String> callback) {
        serverCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int freePort = findFreePort(port);
                    if (freePort != 0) {
                        if (!TextUtils.isEmpty(query)) {
                            gameUrl = scheme + "://" + host + ":" + freePort + "/?" + query;
                        } else {
                            gameUrl = scheme + "://" + host + ":" + freePort;
                        }
                        // Bound only to the host's address; a backlog of 0 means the platform
                        // default queue length.
                        serverSocket = new ServerSocket(freePort, 0, InetAddress.getByName(host));
                        if (serverCallback != null) {
                            // Reported only after the bind succeeds, so the WebView never requests
                            // a page before the socket is listening.
                            serverCallback.onSuccess(gameUrl);
                        }
                        try {
                            // Loops until accept throws. Closing serverSocket in onDestroy causes
                            // that throw, the catch below handles it, and the thread ends.
                            while (true) {
                                final Socket clientSocket = serverSocket.accept();
                                if (clientSocket == null) {
                                    serverSocket.close();
                                    return;
                                }
                                // Each connection gets its own thread. The try-with-resources on
                                // clientSocket closes it however the handler exits.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try (clientSocket) {
                                            InputStream inputStream = clientSocket.getInputStream();
                                            OutputStream outputStream = clientSocket.getOutputStream();
                                            StringBuffer inBuffer = new StringBuffer();
                                            // Keeps reading whatever is available, blocking for at
                                            // least one byte, until the blank line "\r\n\r\n" that
                                            // ends the headers appears. Any request body is never
                                            // read, and zero bytes means the peer closed, which
                                            // ends the connection.
                                            while (true) {
                                                ByteArrayOutputStream bufferedOutputStream = new ByteArrayOutputStream();
                                                int bufferSize = 4096;
                                                int onceRead;
                                                byte[] buffer = new byte[bufferSize];
                                                int remain = Math.max(inputStream.available(), 1); // at least one byte: read waits for it
                                                while (remain > 0        //判断文件内还有多少数据待读取
                                                        &&
                                                        (onceRead = inputStream.read(buffer, 0, remain > bufferSize ? bufferSize : remain)  // 判断一次读取多少个字节，如果大于缓冲大小，一次读取4096字节
                                                        ) > 0) {
                                                    bufferedOutputStream.write(buffer, 0, onceRead);
                                                    remain -= onceRead;
                                                }
                                                if (bufferedOutputStream.size() == 0) {
                                                    throw new IOException("closed before the request's header");
                                                }
                                                inBuffer.append(bufferedOutputStream.toString());
                                                if (-1 != inBuffer.indexOf("\r\n\r\n")) {
                                                    break;
                                                }
                                            }
                                            // Takes the target from the request line. Example:
                                            // "GET /js/app.js?v=3 HTTP/1.1" gives
                                            // "/js/app.js?v=3", and the query is then cut to leave
                                            // "/js/app.js". A malformed request line throws and is
                                            // caught by the generic catch, so the connection
                                            // simply closes.
                                            String url = new String(inBuffer).split("\r\n")[0].split(" ")[1];
                                            int queryStart = url.indexOf('?');
                                            if (queryStart >= 0) {
                                                url = url.substring(0, queryStart);
                                            }
                                            // The site root is served as index.html.
                                            if (url.equals("/")) {
                                                url = "/index.html";
                                            }

                                            BufferedInputStream bufferedInputStream;
                                            ByteArrayOutputStream bufferedOutputStream = new ByteArrayOutputStream();
                                            try {
                                                AssetManager assetManager = ResUtils.getContext().getAssets();
                                                // The request path is appended to the asset folder
                                                // as given, so "/index.html" opens
                                                // "wyasdata/index.html". Percent-encoded characters
                                                // such as %20 are not decoded.
                                                bufferedInputStream = new BufferedInputStream(assetManager.open("wyasdata" + url));
                                                // Copies the asset in 4 KB chunks bounded by
                                                // available(). When a batch is used up it asks
                                                // available() again, and it stops once that reports
                                                // 0.
                                                int remain = bufferedInputStream.available();
                                                int onceRead, bufferSize = 1024 * 4;
                                                byte[] buffer = new byte[bufferSize]; // 读取大小
                                                while (true) {
                                                    if (remain > 0) {
                                                        onceRead = bufferedInputStream.read(buffer, 0,
                                                                remain > bufferSize ? bufferSize : remain);
                                                        if (onceRead > 0) {
                                                            bufferedOutputStream.write(buffer, 0, onceRead);
                                                            remain -= onceRead;
                                                            continue;
                                                        }
                                                    }
                                                    remain = bufferedInputStream.available();
                                                    if (remain <= 0) {
                                                        break;
                                                    }
                                                }
                                                bufferedInputStream.close();
                                            } catch (IOException e) {
                                                // a missing asset is answered with 404 below
                                            }
                                            // Left empty when the asset is missing, so a missing
                                            // file and a zero-length file both get the 404 branch.
                                            byte[] responseByte = bufferedOutputStream.toByteArray();
                                            int fileSize = responseByte.length;
                                            String mime = getMimeType(url);
                                            if (fileSize > 0) {
                                                // The headers are written in full and then the body;
                                                // Content-Length lets the WebView know when the body
                                                // is complete.
                                                String response = "HTTP/1.1 200 Connection established\r\n" +
                                                        "Server: nginx\r\n" +
                                                        "Content-Type: " + mime + "\r\n" +
                                                        "Content-Length: " + fileSize + "\r\n" +
                                                        "Connection: close\r\n\r\n";

                                                outputStream.write(response.getBytes());
                                                outputStream.write(responseByte);
                                            } else {
                                                // Sent with no body and no Content-Length;
                                                // Connection: close tells the client the response
                                                // ends when the socket closes.
                                                String response = "HTTP/1.1 404 Not Found\r\n" +
                                                        "Server: nginx\r\n" +
                                                        "Content-Type: text/html; charset=UTF-8\r\n" +
                                                        "Connection: close\r\n\r\n";
                                                outputStream.write(response.getBytes());
                                            }
                                            outputStream.flush();
                                            outputStream.close();
                                            inputStream.close();
                                            clientSocket.shutdownInput();
                                            clientSocket.shutdownOutput();
                                            clientSocket.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No free port was found in the probed range, so no server is started and
                        // the caller's onFail receives an empty message.
                        if (serverCallback != null) {
                            serverCallback.onFail("");
                        }
                    }
                } catch (IOException e) {
                    // the port could not be bound: init goes on without the local game
                    e.printStackTrace();
                    if (serverCallback != null) {
                        serverCallback.onFail("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LanteVio.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equals("2")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(ResUtils.getResId("wy_activity_spl_util", "layout"));
        // If the orientation is undefined, the default "2" stays in place and no lock is
        // requested.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "1";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "2";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(0, 0);
        LanteVio.onCreate(this);
        // The listener is registered with an empty onLogout, so a logout needs no handling here.
        LanteVio.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {

            }
        });
        if (getIntent() != null) {
            gameUrl = getIntent().getStringExtra("webGameUrl");
        }
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.defaultGameUrl;
        }
        if (TextUtils.isEmpty(gameUrl)) {
            gameUrl = SdkConfig.fallbackGameUrl;
        }

        //如果是本地文件启动内置服务器
        if (gameUrl.contains("127.0.0.1") && hasAssetBundle()) {
            // Uri.getPort returns -1 when the URL gives no port, and that value is passed on as
            // the starting port unchanged.
            Uri uri = Uri.parse(gameUrl);
            startLocalServer(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getQuery(), new IResult<String>() {
                @Override
                public void onSuccess(String url) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupWebView();
                            loadGameUrl();
                        }
                    });
                }


                @Override
                public void onFail(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupWebView();
                            finishInit();
                        }
                    });
                }
            });
        } else {
            setupWebView();
            loadGameUrl();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanteVio.onDestroy(this);
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUi(window);
                    }
                }, 500);
                LanteVio.exit(SplUtil.this, new OnExitListener() {
                    @Override
                    public void onExit() {

                    }
                });
            }
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This and the following lifecycle overrides call super first and then pass the same event
        // to the facade.
        LanteVio.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanteVio.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LanteVio.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LanteVio.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are applied again on every resume; before setupWebView assigns window,
        // this call does nothing.
        hideSystemUi(window);
        LanteVio.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LanteVio.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LanteVio.onStop(this);
    }

}
