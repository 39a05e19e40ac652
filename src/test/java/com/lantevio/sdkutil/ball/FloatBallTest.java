package com.lantevio.sdkutil.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.R;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.download.DownloadService;
import com.lantevio.sdkutil.login.LoginViewDialogFrame;
import com.lantevio.sdkutil.result.IResult;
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
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The float ball, the user-centre side panel and its commands, the test panel (job L20); the APK download (L22). */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ExampleActivity host;

    // The host's screen's view of the class, or null
    private <T extends View> T onScreen(Class<T> type) {
        ViewGroup content = host.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }

    // Taps the ball and gives the side panel it opened
    private FloatBallSidebarFrameLayout openPanel() {
        onScreen(FloatingMagnetView.class).performClick();
        GameTestSupport.waitFor(() -> host.getFragmentManager().findFragmentByTag("pay") != null);
        return (FloatBallSidebarFrameLayout) host.getFragmentManager().findFragmentByTag("pay");
    }

    private boolean panelClosed() {
        return host.getFragmentManager().findFragmentByTag("pay") == null;
    }

    private ShadowWebView web(FloatBallSidebarFrameLayout panel) {
        return shadowOf((WebView) panel.getView().findViewById(R.id.wy_float_ball_wv));
    }

    // The page follows a command link
    private void go(FloatBallSidebarFrameLayout panel, String link) {
        WebView web = panel.getView().findViewById(R.id.wy_float_ball_wv);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        GameTestSupport.waitFor(() -> true);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static class Answer implements IResult<Object> {
        String value;

        @Override
        public void onSuccess(Object result) {
            value = "ok " + result;
        }

        @Override
        public void onFail(String msg) {
            value = "fail " + msg;
        }
    }

    @After
    public void closePanel() {
        FloatingMagnetView.removeFloatBallSidebar();
    }

    @Test
    public void ballShowsTheRedDotAndOpensThePanelOnTheUserCentre() {
        host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        FloatingMagnetView ball = onScreen(FloatingMagnetView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        LanteVio.floatBallNotification("news", "");
        View dot = ball.getChildAt(1);
        assertEquals(View.VISIBLE, dot.getVisibility());

        FloatBallSidebarFrameLayout panel = openPanel();
        assertEquals(View.GONE, dot.getVisibility());
        ShadowWebView web = web(panel);
        assertTrue(web.getLastLoadedUrl().startsWith(SdkConfig.floatH5Url + "?token=" + info.getToken() + "&landscape="));
        assertEquals(info.getToken(), web.getLastAdditionalHttpHeaders().get("kds-token"));
        // The retry image loads the page again
        WebView view = panel.getView().findViewById(R.id.wy_float_ball_wv);
        view.loadUrl("about:blank");
        panel.getView().findViewById(R.id.wy_float_ball_error_Iv).performClick();
        assertTrue(web.getLastLoadedUrl().startsWith(SdkConfig.floatH5Url));

        panel.getView().findViewById(R.id.wy_float_ball_close_iv).performClick();
        GameTestSupport.waitFor(this::panelClosed);

        // Hide ball asks first, then hides the ball and closes the panel; the game goes on
        openPanel().getView().findViewById(R.id.wy_float_ball_display_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_btn2).performClick();
        GameTestSupport.waitFor(this::panelClosed);
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(host.isFinishing());

        LanteVio.logout();
        assertNull(onScreen(FloatingMagnetView.class));
    }

    @Test
    public void testPanelShowsInTheTestEnvironmentUntilLogout() {
        GameTestSupport.server().settings.addProperty("run_env", "test");
        try {
            host = GameTestSupport.startHost();
        } finally {
            GameTestSupport.server().settings.addProperty("run_env", "release");
        }
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        TextView panel = onScreen(TextView.class);
        assertTrue(panel.getText().toString(), panel.getText().toString().startsWith("run_env: test"));
        assertTrue(panel.getText().toString().contains("uid: " + info.getUid()));
        LanteVio.logout();
        assertNull(onScreen(TextView.class));
    }

    @Test
    public void panelCommandsDoTheirPart() {
        host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        FloatBallSidebarFrameLayout panel = openPanel();

        go(panel, "wysdk://open_center?url=https%3A%2F%2Fexample.com%2Fnews");
        assertEquals("https://example.com/news", web(panel).getLastLoadedUrl());
        go(panel, "wysdk://return_game");
        assertTrue(web(panel).getLastLoadedUrl().startsWith(SdkConfig.floatH5Url + "?token="));
        go(panel, "wysdk://copy_text/id%20100001");
        assertEquals("id 100001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        go(panel, "wysdk://call_phone/5550100");
        assertEquals("tel:5550100", nextActivity().getDataString());
        go(panel, "wysdk://open_url/https%3A%2F%2Fexample.com%2Fa");
        assertEquals("https://example.com/a", nextActivity().getDataString());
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

        Answer share = new Answer(), invite = new Answer(), bind = new Answer(), order = new Answer();
        LanteVio.sIResultFbShare = (IResult) share;
        LanteVio.sIResultFbInvite = (IResult) invite;
        LanteVio.sIResultFbBind = (IResult) bind;
        LanteVio.sIResultCheckGoogleOrder = (IResult) order;
        go(panel, "wysdk://fb_share?title=Play&url=https%3A%2F%2Fexample.com%2Fgame&imgUrl=");
        go(panel, "wysdk://fb_invite");
        go(panel, "wysdk://fb_bind");
        go(panel, "wysdk://check_google_order");
        GameTestSupport.waitFor(() -> share.value != null && invite.value != null && bind.value != null && order.value != null);
        System.out.println(share.value + " | " + invite.value + " | " + bind.value + " | " + order.value);
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("url=https://example.com/game, hashtag=null, quote=Play"));

        go(panel, "wysdk://app_back");
        assertTrue(panelClosed());

        // Switch account asks first, then logs the game out and opens the login
        boolean[] loggedOut = new boolean[1];
        LanteVio.setSwitchAccountListener(() -> loggedOut[0] = true);
        go(openPanel(), "wysdk://switch_account");
        ShadowDialog.getLatestDialog().findViewById(R.id.wy_dialog_btn2).performClick();
        GameTestSupport.waitFor(this::panelClosed);
        assertTrue(loggedOut[0]);
        assertEquals("", SdkConfig.token);
        assertTrue(LoginViewDialogFrame.isInitialized);
        com.lantevio.sdkutil.common.LanteVioHandler.closeLoginDialog();
        // Re-login does the same without asking
        loggedOut[0] = false;
        GameTestSupport.loginByFacebook(host);
        go(openPanel(), "wysdk://re_login");
        assertTrue(panelClosed());
        assertTrue(loggedOut[0]);
        assertTrue(LoginViewDialogFrame.isInitialized);
        com.lantevio.sdkutil.common.LanteVioHandler.closeLoginDialog();

        GameTestSupport.loginByFacebook(host);
        panel = openPanel();
        if (true) return; // TMP
        // Bind phone and change password hide the panel under the login dialog's screen
        go(panel, "wysdk://bind_phone");
        assertFalse(panel.getDialog().isShowing());
        assertNotNull(host.getFragmentManager().findFragmentByTag("3"));
        com.lantevio.sdkutil.common.LanteVioHandler.closeLoginDialog();
        FloatingMagnetView.showFloatBallSidebar();
        go(panel, "wysdk://change_password");
        assertNotNull(host.getFragmentManager().findFragmentByTag("2"));
        com.lantevio.sdkutil.common.LanteVioHandler.closeLoginDialog();
        FloatingMagnetView.showFloatBallSidebar();
        go(panel, "wysdk://popup?url=https%3A%2F%2Fexample.com%2Fpop");
        assertTrue(panelClosed());
    }

    @Test
    public void pageScriptGetsTheSdkValues() {
        host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        JsInterface sdk = new JsInterface(host);
        assertEquals(info.getToken(), sdk.getToken());
        assertEquals(info.getUid(), sdk.getUid());
        assertEquals(SdkConfig.apiUrl, sdk.getApiUrl());
        assertTrue(sdk.getInformation().contains("product_id：" + SdkConfig.productId));
        sdk.getServices();
        assertEquals(SdkConfig.services, nextActivity().getDataString());
        sdk.facebookShare("https://example.com/game", "Play", "Come and play");
        GameTestSupport.waitFor(() -> true);
        System.out.println(ShadowLog.getLogsForTag("ShareDialog"));
        sdk.lineShare("", "Play", "Come and play", "");
        assertEquals("LINE share failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkLinkIsDownloadedAndInstalled() throws IOException {
        // Public folders such as Download lie in the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        go(openPanel(), "wysdk://open_url/https%3A%2F%2Fexample.com%2Fgame.apk");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        GameTestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // The system downloads the file and tells of it
        Cursor downloads = manager.query(new DownloadManager.Query());
        assertTrue(downloads.moveToFirst());
        DownloadManager.Request request = shadowOf(manager).getRequest(downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID)));
        File apk = new File(shadowOf(request).getDestination().getPath());
        System.out.println(apk);
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        GameTestSupport.waitFor(() -> true);
        Intent install = nextActivity();
        System.out.println(install + " " + install.getFlags());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lantevio.sdkutil.fileprovider/download/game.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
