package com.lantevio.sdkutil.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.R;
import com.lantevio.sdkutil.bean.cp.FbUserInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.download.DownloadService;
import com.lantevio.sdkutil.login.LoginViewDialogFrame;
import com.lantevio.sdkutil.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.view.JsInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The float ball, the user-centre side panel with its commands and its page's script calls, the
 * test environment's panel; the APK download. Under Robolectric a WebView loads
 * nothing, so the tests follow the page's links and make its script's calls themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Commands start activities and services from the application context, so their intents are
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ExampleActivity host;

    @After
    public void closePanel() {
        // Runs even when a test fails partway, so a leftover panel cannot stand in for a new one.
        FloatingMagnetView.removeFloatBallSidebar();
    }

    // The view of the type on the game's screen, or null
    private <T extends View> T onScreen(Class<T> type) {
        // Only direct children of the content frame are searched, and the first instance found
        // wins.
        ViewGroup content = host.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    // Taps the ball; the side panel it opened
    private FloatBallSidebarFrameLayout openPanel() {
        // Throws if no ball is on screen, for example after logout.
        onScreen(FloatingMagnetView.class).performClick();
        GameTestSupport.waitFor(() -> !panelClosed());
        // The panel is opened asynchronously, so this waits until a panel fragment holds the "pay"
        // tag.
        return (FloatBallSidebarFrameLayout) host.getFragmentManager().findFragmentByTag("pay");
    }

    // The panel is shown under the tag "pay", as the pay dialog and the popups are
    private boolean panelClosed() {
        return !(host.getFragmentManager().findFragmentByTag("pay") instanceof FloatBallSidebarFrameLayout);
    }

    private static WebView web(FloatBallSidebarFrameLayout panel) {
        return panel.getView().findViewById(R.id.wy_float_ball_wv);
    }

    // The page follows a command link
    private static void go(FloatBallSidebarFrameLayout panel, String link) {
        // True means the client handled the command itself rather than loading it. The always-true
        // waitFor then lets the work the command posted run before the caller checks.
        assertTrue(shadowOf(web(panel)).getWebViewClient().shouldOverrideUrlLoading(web(panel), link));
        GameTestSupport.waitFor(() -> true);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void confirm() {
        // wy_dialog_btn2 is the button that confirms in the SDK's dialogs, as with exit and hide
        // ball.
        ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_btn2).performClick();
    }

    @Test
    public void ballShowsItsRedDotAndOpensThePanelOnTheUserCentre() {
        host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        FloatingMagnetView ball = onScreen(FloatingMagnetView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The notification shows the red dot, the ball's second child.
        LanteVio.floatBallNotification("news", "");
        View dot = ball.getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());

        FloatBallSidebarFrameLayout panel = openPanel();
        // Opening the panel clears the dot.
        assertEquals(View.GONE, dot.getVisibility());
        // The page address is the user-centre URL with the token and a landscape parameter;
        // startsWith is used because the landscape value follows.
        String page = SdkConfig.floatH5Url + "?token=" + info.getToken() + "&landscape=";
        assertTrue(shadowOf(web(panel)).getLastLoadedUrl().startsWith(page));
        // The token is also sent as the kds-token header.
        assertEquals(info.getToken(), shadowOf(web(panel)).getLastAdditionalHttpHeaders().get("kds-token"));
        // A missing image of the page leaves the page shown
        WebViewClient client = shadowOf(web(panel)).getWebViewClient();
        client.onReceivedError(web(panel), GameTestSupport.subResource(page + "&logo.png"), null);
        client.onPageFinished(web(panel), page);
        assertEquals(View.VISIBLE, web(panel).getVisibility());
        // With no user-centre address the retry image shows; once there is one, it loads the page
        View retry = panel.getView().findViewById(R.id.wy_float_ball_error_Iv);
        // Both the live address and the one saved under sFloatH5Url are emptied, so retry has
        // nothing to load. about:blank gives a known last URL that shows nothing was loaded.
        String url = SdkConfig.floatH5Url;
        SdkConfig.floatH5Url = "";
        SpUtils.getInstance().putString("sFloatH5Url", "");
        web(panel).loadUrl("about:blank");
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("about:blank", shadowOf(web(panel)).getLastLoadedUrl());
        // Restoring only the live address is enough for the second tap to load the page.
        SdkConfig.floatH5Url = url;
        retry.performClick();
        assertTrue(shadowOf(web(panel)).getLastLoadedUrl().startsWith(page));

        panel.getView().findViewById(R.id.wy_float_ball_close_iv).performClick();
        GameTestSupport.waitFor(this::panelClosed);
        // Hide ball asks first, then hides the ball and closes the panel; the game goes on
        openPanel().getView().findViewById(R.id.wy_float_ball_display_iv).performClick();
        confirm();
        GameTestSupport.waitFor(this::panelClosed);
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(host.isFinishing());

        // Logout removes the ball and login brings it back; a confirmed exit removes it again.
        LanteVio.logout();
        assertNull(onScreen(FloatingMagnetView.class));
        GameTestSupport.loginByFacebook(host);
        assertNotNull(onScreen(FloatingMagnetView.class));
        LanteVio.exit(host, () -> { });
        confirm();
        assertNull(onScreen(FloatingMagnetView.class));
    }

    @Test
    public void testPanelShowsInTheTestEnvironmentUntilLogout() {
        // The test environment is set only while the host starts; finally puts "release" back even
        // if the start throws, so other tests keep the normal settings.
        GameTestSupport.server().settings.addProperty("run_env", "test");
        try {
            host = GameTestSupport.startHost();
        } finally {
            GameTestSupport.server().settings.addProperty("run_env", "release");
        }
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        // The info panel is a TextView on the content frame; its text starts with the run_env line
        // and includes the uid.
        String text = onScreen(TextView.class).getText().toString();
        assertTrue(text, text.startsWith("run_env: test") && text.contains("uid: " + info.getUid()));
        LanteVio.logout();
        assertNull(onScreen(TextView.class));
    }

    @Test
    public void panelCommandsDoTheirPart() {
        host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        FloatBallSidebarFrameLayout panel = openPanel();
        // The url query parameter is URL-decoded and loaded in the panel's own WebView.
        go(panel, "wysdk://open_center?url=https%3A%2F%2Fexample.com%2Fnews");
        assertEquals("https://example.com/news", shadowOf(web(panel)).getLastLoadedUrl());
        // return_game reloads the user centre with the token.
        go(panel, "wysdk://return_game");
        assertTrue(shadowOf(web(panel)).getLastLoadedUrl().startsWith(SdkConfig.floatH5Url + "?token="));
        // copy_text takes its text from the path, decoded, so my%20id becomes "my id".
        go(panel, "wysdk://copy_text/my%20id");
        assertEquals("my id", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        go(panel, "wysdk://call_phone/5550100");
        assertEquals("tel:5550100", nextActivity().getDataString());
        go(panel, "wysdk://open_url/https%3A%2F%2Fexample.com%2Fa");
        assertEquals("https://example.com/a", nextActivity().getDataString());
        // A link to another site loads without the page's bridge; the return link brings it back
        assertFalse(shadowOf(web(panel)).getWebViewClient().shouldOverrideUrlLoading(web(panel), "https://example.org/news"));
        assertNull(shadowOf(web(panel)).getJavascriptInterface("WyGameSdk"));
        go(panel, "wysdk://return_game");
        assertNotNull(shadowOf(web(panel)).getJavascriptInterface("WyGameSdk"));
        go(panel, "wysdk://fb_sub?url=https%3A%2F%2Fwww.facebook.com%2Fexample");
        assertEquals("https://www.facebook.com/example", nextActivity().getDataString());
        go(panel, "wysdk://sms_share?phoneNum=5550100&msg=hi");
        Intent sms = nextActivity();
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(app.getPackageManager()).installPackage(messenger);
        go(panel, "wysdk://fb_msg?sendType=1&msg=hi");
        assertEquals("com.facebook.orca", nextActivity().getPackage());

        // Panel commands report through LanteVio's static callbacks, so the Answers are installed
        // there.
        Answer<String> share = new Answer<>(), invite = new Answer<>(), order = new Answer<>();
        Answer<FbUserInfo> bind = new Answer<>();
        LanteVio.sIResultFbShare = share;
        LanteVio.sIResultFbInvite = invite;
        LanteVio.sIResultFbBind = bind;
        LanteVio.sIResultCheckGoogleOrder = order;
        // The title becomes the share's quote and the empty imgUrl is left out; get(0) reads the
        // first ShareDialog line logged.
        go(panel, "wysdk://fb_share?title=Play&url=https%3A%2F%2Fexample.com%2Fgame&imgUrl=");
        assertEquals("Shared", share.await().value);
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("url=https://example.com/game, hashtag=null, quote=Play"));
        go(panel, "wysdk://fb_invite");
        assertEquals("Shared", invite.await().value);
        go(panel, "wysdk://fb_bind");
        assertNotNull(bind.await().value);
        // No unconsumed purchase is waiting
        go(panel, "wysdk://check_google_order");
        // With no purchase to send, the check answers with its failure text.
        assertEquals("check google order fail", order.await().fail);
        go(panel, "wysdk://app_back");
        assertTrue(panelClosed());

        // Switch account asks first, then logs the game out and opens the login; re-login doesn't ask
        boolean[] loggedOut = new boolean[1];
        LanteVio.setSwitchAccountListener(() -> loggedOut[0] = true);
        go(openPanel(), "wysdk://switch_account");
        confirm();
        GameTestSupport.waitFor(() -> panelClosed() && loggedOut[0] && LoginViewDialogFrame.isInitialized);
        assertEquals("", SdkConfig.token);
        LanteVioHandler.closeLoginDialog();
        // The flag is reset so the re-login wait proves the listener ran a second time.
        loggedOut[0] = false;
        GameTestSupport.loginByFacebook(host);
        go(openPanel(), "wysdk://re_login");
        GameTestSupport.waitFor(() -> panelClosed() && loggedOut[0] && LoginViewDialogFrame.isInitialized);
        LanteVioHandler.closeLoginDialog();

        // Bind phone and change password hide the panel under their screens
        GameTestSupport.loginByFacebook(host);
        panel = openPanel();
        go(panel, "wysdk://bind_phone");
        assertFalse(panel.getDialog().isShowing());
        // The screens open under the tags "3" and "2" and hide the panel's dialog without removing
        // it. showFloatBallSidebar shows the same panel again, so it can take the next command.
        assertNotNull(host.getFragmentManager().findFragmentByTag("3"));
        LanteVioHandler.closeLoginDialog();
        FloatingMagnetView.showFloatBallSidebar();
        go(panel, "wysdk://change_password");
        assertFalse(panel.getDialog().isShowing());
        assertNotNull(host.getFragmentManager().findFragmentByTag("2"));
        LanteVioHandler.closeLoginDialog();
        // A popup link opens the popup in the panel's place
        FloatingMagnetView.showFloatBallSidebar();
        // The popup replaces the panel under the shared "pay" tag.
        go(panel, "wysdk://popup?url=https%3A%2F%2Fexample.com%2Fpop");
        assertTrue(host.getFragmentManager().findFragmentByTag("pay") instanceof PopupDialogFrame);
    }

    // The page's script calls the SDK on the WebView's bridge thread
    private static void fromPage(Runnable call) throws InterruptedException {
        // A thread named like a WebView's bridge thread runs the calls off the main thread. join
        // waits for them, and waitFor then lets the main-looper work they posted run.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        GameTestSupport.waitFor(() -> true);
    }

    @Test
    public void pageScriptGetsTheSdkValues() throws InterruptedException {
        host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        // Made directly rather than taken from a page, since under Robolectric no script runs.
        JsInterface sdk = new JsInterface(host);
        String[] values = new String[5];
        fromPage(() -> {
            values[0] = sdk.getToken();
            values[1] = sdk.getUid();
            values[2] = sdk.getApiUrl();
            values[3] = sdk.getVersionCode();
            // The information text is HTML with one field per <br>-ended line, including
            // product_id.
            values[4] = sdk.getInformation();
            // getServices returns nothing; it opens SdkConfig.services as an activity's data,
            // which is checked once the values are.
            sdk.getServices();
        });
        assertEquals(info.getToken(), values[0]);
        assertEquals(info.getUid(), values[1]);
        assertEquals(SdkConfig.apiUrl, values[2]);
        assertEquals(SdkConfig.sdkVersion, values[3]);
        assertTrue(values[4].contains("product_id：" + SdkConfig.productId + "<br>"));
        assertEquals(SdkConfig.services, nextActivity().getDataString());
        // The link is shared, with the text as its quote
        fromPage(() -> sdk.facebookShare("https://example.com/game", "Play", "Come and play"));
        // The share answers with a toast; the logged line shows the text as the quote and the
        // title left out.
        GameTestSupport.waitFor(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("url=https://example.com/game, hashtag=null, quote=Come and play"));
        // No LINE app
        fromPage(() -> sdk.lineShare("", "Play", "Come and play", ""));
        assertEquals("LINE share failed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Follows an APK link from the panel through DownloadService and DownloadManager to the
     * package-installer intent.
     */
    @Test
    public void apkLinkIsDownloadedAndInstalled() throws IOException {
        // The public folders (Download) lie in the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        // An .apk link starts DownloadService instead of a viewer activity.
        go(openPanel(), "wysdk://open_url/https%3A%2F%2Fexample.com%2Fgame.apk");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Killed before the download ends, the service isn't started again without its link
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(DownloadService.class, start).create().get().onStartCommand(start, 0, 1));
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        GameTestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // The system downloads the file and tells of it; an older game.apk is there, so it saves it as game-1.apk
        Cursor downloads = manager.query(new DownloadManager.Query());
        assertTrue(downloads.moveToFirst());
        DownloadManager.Request request = shadowOf(manager).getRequest(downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID)));
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        File saved = new File(apk.getParentFile(), "game-1.apk");
        new FileOutputStream(saved).close();
        request.setDestinationUri(Uri.fromFile(saved));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        GameTestSupport.waitFor(() -> true);
        Intent install = nextActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is served through the SDK's FileProvider under the download path, by the saved
        // name and not the requested one.
        assertEquals("content://com.lantevio.sdkutil.fileprovider/download/game-1.apk", install.getDataString());
        // The install is started from a non-activity context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
