/*
 * Tests SplUtil, the Activity that shows an H5 game in a WebView, by launching it with a
 * "webGameUrl" extra and inspecting its page through Robolectric's ShadowWebView. The first test
 * covers a loopback URL, which is answered by a local HTTP server and handles Back. The second
 * covers calls the page makes on the "WyGameSdk" JavaScript interface and the javascript: URLs the
 * SDK loads back in reply. The third covers init opening the shell as a splash and ending when the
 * page follows a close_splash link. Call start before page, because page waits for the first load
 * that start triggers.
 */
package com.lantevio.sdkutil.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.R;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.login.LoginTest;
import com.lantevio.sdkutil.login.first.FirstLoginFragment;
import com.lantevio.sdkutil.login.second.select.SwitchLoggedinAccountFragment;
import com.lantevio.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/** The H5 game shell, started as a host starts it. */
@RunWith(RobolectricTestRunner.class)
public class SplUtilTest {

    /**
     * Robolectric's setup() runs create, start and resume; the host only supplies the intent's
     * context, and the URL travels in the "webGameUrl" extra.
     */
    private static SplUtil start(ExampleActivity host, String gameUrl) {
        Intent intent = new Intent(host, SplUtil.class).putExtra("webGameUrl", gameUrl);
        return Robolectric.buildActivity(SplUtil.class, intent).setup().get();
    }

    /**
     * The load happens after setup returns, so this waits for a recorded URL; reading
     * getLastLoadedUrl straight after start could give null.
     */
    private static ShadowWebView page(SplUtil spl) {
        WebView webView = spl.findViewById(R.id.web_game_view);
        GameTestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView);
    }

    // The page's call, on a thread of its own as WebView's bridge thread
    private static void fromPage(Runnable call) throws InterruptedException {
        // Methods of a JavaScript interface run on a background thread called JavaBridge, not on
        // the main looper. join only waits for the call itself, so any work the call posts to the
        // main thread may still be pending; that is why the callers follow it with waitFor.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    // The page's callback of the login the SDK holds
    private static String loginCallback() {
        // The SDK's uid and token are read at call time, so the value changes after each login;
        // with uid "42" and token "t" this gives javascript:wyLogin_Success_Callback('42','t').
        return "javascript:wyLogin_Success_Callback('" + SdkConfig.uid + "','" + SdkConfig.token + "')";
    }

    @Test
    public void localGameIsServedFromTheAppsAssets() throws Exception {
        ExampleActivity host = GameTestSupport.startHost();
        SplUtil spl = start(host, "http://127.0.0.1:18090/index.html?lang=en");
        ShadowWebView page = page(spl);
        String url = page.getLastLoadedUrl();
        // The loaded URL must use loopback, a port from 18000 to 18099, and path "/" with the
        // query kept. So index.html?lang=en on 18090 may be served as "/?lang=en" on 18090 or on
        // any port in that range.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:180\\d\\d/\\?lang=en"));
        HttpURLConnection index = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, index.getResponseCode());
        try (InputStream in = index.getInputStream()) {
            assertEquals("<html><body>H5 game</body></html>\n", new String(in.readAllBytes()));
        }
        // Reuses the served port for a path with no file behind it, which must answer 404.
        URL missing = new URL(url.replace("/?lang=en", "/missing.js"));
        assertEquals(404, ((HttpURLConnection) missing.openConnection()).getResponseCode());
        // A client that goes before its request's header ends has its connection closed
        try (Socket client = new Socket("127.0.0.1", missing.getPort())) {
            // Sends only the request line, with no blank line to end the header, and
            // shutdownOutput then sends end of stream. A read of -1 means the server closed the
            // connection without a reply; the 5-second timeout turns a hang into a failure instead
            // of a blocked test.
            client.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
            client.shutdownOutput();
            client.setSoTimeout(5000);
            assertEquals(-1, client.getInputStream().read());
        }

        // Back goes back in the page, and at its first page asks to quit the game
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url + "#level2");
        spl.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        spl.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void pageCallsReachTheSdkAndHearItsAnswers() throws Exception {
        ExampleActivity host = GameTestSupport.startHost();
        SplUtil spl = start(host, "https://h5.example/game");
        ShadowWebView page = page(spl);
        // The object registered under "WyGameSdk" is cast and called directly, just as the page's
        // script would call it.
        SplUtil.JsBridge sdk = (SplUtil.JsBridge) page.getJavascriptInterface("WyGameSdk");

        // Before a login the role and the switch of account are refused
        int toasts = ShadowToast.shownToastCount();
        // Each refused call shows one toast, so the test waits for the count taken before the
        // calls plus two, then checks only the latest text.
        fromPage(() -> sdk.wyCommitRoleInfo("{\"user\":{\"id\":\"1\"},\"role\":{\"id\":\"7\",\"name\":\"Ann\",\"level\":\"3\",\"server\":\"s1\"}}"));
        fromPage(sdk::wySwitchAccount);
        GameTestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        // The page's login: the login dialog's chooser, the player taps Facebook, the page hears the login
        AccountCache.delete(null, null);
        fromPage(sdk::wyLogin);
        GameTestSupport.waitFor(() -> LoginTest.screen() instanceof FirstLoginFragment);
        GameTestSupport.pause();
        LoginTest.click("wy_facebook_iv");
        GameTestSupport.waitFor(() -> page.getLastLoadedUrl().equals(loginCallback()));

        // Pay: an order without the game's order number is refused, and the page hears why
        GameTestSupport.pause();
        // The order carries a user, an amount and an item but no game order number. The refusal
        // reaches the page through wyPay_Callback and also shows a dialog, which is dismissed
        // afterwards.
        fromPage(() -> sdk.wyPay("{\"user\":{\"id\":\"" + SdkConfig.uid + "\"},\"order\":{\"amount\":\"0.99\",\"item\":\"Gems\"}}"));
        GameTestSupport.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:wyPay_Callback('Please fill in all order details')", page.getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // The page's switch of account: the switch screen, whose login the page hears
        fromPage(sdk::wySwitchAccount);
        GameTestSupport.waitFor(() -> LoginTest.screen() instanceof SwitchLoggedinAccountFragment);
        LoginTest.click("wy_login_btn");
        GameTestSupport.waitFor(() -> page.getLastLoadedUrl().equals(loginCallback()));

        // A popup's confirmed switch of account tells an H5 game's page, then opens the switch screen
        SdkConfig.splSdkName = "h5";
        SdkConfig.splSdkEnabled = true;
        // The popup's target URL is percent-encoded inside the wysdk URI, and the popup fragment
        // is found by its "pay" tag.
        LanteVioHandler.openPopupUri("wysdk://popup?url=https%3A%2F%2Fexample.com%2Fnews");
        GameTestSupport.waitFor(() -> spl.getFragmentManager().findFragmentByTag("pay") != null);
        WebView popup = spl.getFragmentManager().findFragmentByTag("pay").getView().findViewById(R.id.wy_mqtt_web_wv);
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "wysdk://switch_account"));
        ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_btn2).performClick();
        // Asserted without waiting, so the page hears wySwitchAccountListener during the confirm
        // click, before the switch screen appears.
        assertEquals("javascript:wySwitchAccountListener()", page.getLastLoadedUrl());
        GameTestSupport.waitFor(() -> LoginTest.screen() instanceof SwitchLoggedinAccountFragment);
    }

    @Test
    public void initSplashShowsTheGameAndItsCloseLinkEndsInit() throws Exception {
        StubServer server = GameTestSupport.server();
        // The init reply carries show_init_success "1", which leads init to open the splash. The
        // finally block removes the setting and resets SdkConfig.showInitSuccess so later tests
        // start without it.
        server.settings.addProperty("show_init_success", "1");
        try {
            ExampleActivity host = GameTestSupport.buildHost().setup().get();
            GameTestSupport.allowPermissions(host);
            // Init opens the shell as its splash, on the init reply's default game, served from the assets
            Intent[] splash = new Intent[1];
            // Skips other started Activities until one targets SplUtil; the one-element array lets
            // the lambda keep the matching intent.
            GameTestSupport.waitFor(() -> (splash[0] = shadowOf(host).getNextStartedActivity()) != null
                    && new ComponentName(host, SplUtil.class).equals(splash[0].getComponent()));
            // Robolectric does not launch started Activities itself, so the splash is built here
            // from the captured intent.
            SplUtil spl = Robolectric.buildActivity(SplUtil.class, splash[0]).setup().get();
            String url = page(spl).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:"));
            try (InputStream in = new URL(url).openStream()) {
                assertEquals("<html><body>H5 game</body></html>\n", new String(in.readAllBytes()));
            }
            // Init reports nothing while the splash is open; following the close_splash link
            // finishes the shell, and only then does the host get "Init succeeded".
            assertNull(host.initResult);
            assertTrue(page(spl).getWebViewClient().shouldOverrideUrlLoading(spl.findViewById(R.id.web_game_view), "wysdk://close_splash?from=game"));
            assertTrue(spl.isFinishing());
            assertEquals("Init succeeded", host.initResult);
        } finally {
            server.settings.remove("show_init_success");
            SdkConfig.showInitSuccess = false;
        }
    }
}
