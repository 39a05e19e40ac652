/*
 * Drives the SDK's web popups end to end under Robolectric. Before each test the example host is
 * started, the player logs in by Facebook, and the test waits until the stub server counts one
 * listener for that uid, so later pushes reach the app. pushPopup has the server push a popup and
 * waits until its fragment has a view. follow and link then act as the page would, handing a URL
 * to that view's WebViewClient. popups() rebuilds the list of open popups from the host's
 * FragmentManager on every call, so the tests read it only after waiting for the count they
 * expect.
 */
package com.lantevio.sdkutil.subscribe;

import static com.lantevio.sdkutil.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.download.DownloadService;
import com.lantevio.sdkutil.login.LoginTest;
import com.lantevio.sdkutil.login.phone.bind.BindPhoneFragment;
import com.lantevio.sdkutil.login.second.select.SwitchLoggedinAccountFragment;
import com.lantevio.sdkutil.login.wyaccount.changepwd.ChangePwdFragment;
import com.lantevio.sdkutil.subscribe.MqttPopup.PopupFrameView;
import com.lantevio.sdkutil.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.server.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Web popups: opened by a push or by a popup page's link, closed one at a time or all;
 * the commands that their pages send as links. A WebView loads nothing here, so the tests hand the
 * popup's WebViewClient each link as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private final StubServer server = GameTestSupport.server();
    private ExampleActivity host;
    private String uid;

    @Before
    public void logIn() {
        host = GameTestSupport.startHost();
        uid = GameTestSupport.loginByFacebook(host).getUid();
        // The tests push only after this, once the app is subscribed under uid.
        waitFor(() -> server.listeners(uid) == 1);
    }

    @Test
    public void popupsOpenAndCloseOneOrAll() {
        PopupDialogFrame first = pushPopup();
        // The pushed page is requested with SdkConfig.token in its kds-token header.
        assertEquals(SdkConfig.token, shadowOf(page(first)).getLastAdditionalHttpHeaders().get("kds-token"));
        // A transparent popup (is_alpha=1): the game shows through its page area, and it closes as an opaque one
        PopupDialogFrame second = follow(first, "wysdk://popup?url=https%3A%2F%2Fexample.com%2Fsecond&close_button=1&is_alpha=1");
        assertEquals("https://example.com/second", shadowOf(page(second)).getLastLoadedUrl());
        // A transparent page: the WebView's background colour is 0, its background drawable has
        // alpha 0, and its container wy_mqtt_web_ly has no background at all.
        assertEquals(0, shadowOf(page(second)).getBackgroundColor());
        assertEquals(0, page(second).getBackground().getAlpha());
        assertNull(second.getView().findViewById(ResUtils.getResId("wy_mqtt_web_ly", "id")).getBackground());
        // The first popup, pushed with is_alpha 0, stays fully opaque, so the second popup's
        // setting does not reach it.
        assertEquals(255, page(first).getBackground().getAlpha());
        // The close button shows because of close_button=1; tapping it removes only the newest
        // popup.
        second.getView().findViewById(ResUtils.getResId("wy_mqtt_web_close", "id")).performClick();
        waitFor(() -> !second.isAdded());
        assertTrue(first.isAdded());
        // third has no close button, so its page's app_close link closes it, and while a game
        // screen is recorded app_close takes every popup, first included.
        PopupDialogFrame third = follow(first, "wysdk://popup?url=https%3A%2F%2Fexample.com%2Fthird&is_alpha=1");
        link(third, "wysdk://app_close");
        waitFor(() -> popups().isEmpty());
        // With no game screen recorded, close-all skips the popups but still starts the count
        // again, and a removal on the emptied list closes the newest one
        PopupDialogFrame fourth = pushPopup();
        PopupDialogFrame fifth = follow(fourth, "wysdk://popup?url=https%3A%2F%2Fexample.com%2Ffifth");
        PopupFrameView.get().attach((Activity) null);
        link(fifth, "wysdk://app_close");
        PopupFrameView.get().remove(false);
        waitFor(() -> !fifth.isAdded());
        // fourth is dismissed directly so that the next pushPopup starts with no popup open, as
        // that method needs.
        fourth.dismiss();
        link(pushPopup(), "wysdk://app_back");
        waitFor(() -> popups().isEmpty());
    }

    @Test
    public void pageLinksDoTheirPart() {
        PopupDialogFrame popup = pushPopup();
        // The shadow application records started activities and services, and each getNextStarted
        // call takes the oldest one not yet taken, so these checks must follow the order of the
        // links.
        ShadowApplication app = shadowOf(host.getApplication());
        link(popup, "wysdk://copy_text/Gift%20code%20A1B2");
        assertEquals("Gift code A1B2", host.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        link(popup, "wysdk://open_url/https%3A%2F%2Fexample.com%2Fevent");
        assertEquals("https://example.com/event", app.getNextStartedActivity().getDataString());
        // The .apk link is expected to start DownloadService, with the URL as download_url, rather
        // than an activity.
        link(popup, "wysdk://open_url/https%3A%2F%2Fexample.com%2Fgame.apk");
        Intent download = app.getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://example.com/game.apk", download.getStringExtra("download_url"));
        // A link to another site loads without the popup's bridge; its return link brings the page and the bridge back
        assertFalse(shadowOf(page(popup)).getWebViewClient().shouldOverrideUrlLoading(page(popup), "https://example.org/news"));
        assertNull(shadowOf(page(popup)).getJavascriptInterface("WyGameSdk"));
        link(popup, "wysdk://return_game");
        assertNotNull(shadowOf(page(popup)).getJavascriptInterface("WyGameSdk"));
        // %2B decodes to +, so the number reaches the smsto: URI with its plus sign.
        link(popup, "wysdk://sms_share?phoneNum=%2B15550100&msg=Join%20me");
        Intent sms = app.getNextStartedActivity();
        assertEquals("smsto:+15550100", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        link(popup, "wysdk://fb_share?title=Join&url=https%3A%2F%2Fexample.com%2Fgame");
        waitFor(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
        link(popup, "wysdk://switch_account");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Log out and switch to another account?", ((TextView) confirm.findViewById(ResUtils.getResId("wy_dialog_message", "id"))).getText().toString());
        // Dismissed without confirming, so the player stays logged in for the rest of the test.
        confirm.dismiss();
        // The user centre opens on the link's page over the popup, and closes
        link(popup, "wysdk://open_center?url=https%3A%2F%2Fexample.com%2Fcentre");
        WebView centre = FloatBallSidebarFrameLayout.get().getView().findViewById(ResUtils.getResId("wy_float_ball_wv", "id"));
        assertEquals("https://example.com/centre", shadowOf(centre).getLastLoadedUrl());
        link(popup, "wysdk://close_center");
        waitFor(() -> !FloatBallSidebarFrameLayout.get().isAdded());
        // Closing this popup leaves none open, which the pushPopup below needs.
        link(popup, "wysdk://app_back");
        waitFor(() -> popups().isEmpty());
        // A pay popup: the player leaves for the pay app, comes back and cancels; the payment is answered
        PopupDialogFrame shown = pushPopup();
        Answer<String> paid = new Answer<>();
        // Opens the pay page as a second popup, with paid to receive the payment's outcome; its
        // view appears later, hence the wait on index 1.
        PopupFrameView.get().add(320, 240, "https://example.com/pay", false, false, true, "0", false, true, paid);
        waitFor(() -> popups().size() == 2 && popups().get(1).getView() != null);
        link(popups().get(1), "weixin://pay");
        // Pausing and resuming the host imitates leaving for the pay app and coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host);
        link(popups().get(1), "wysdk://pay_cancel");
        assertEquals("", paid.await().fail);
        // shown is still the pushed popup at index 0; closing it empties the list again.
        link(shown, "wysdk://app_back");
        waitFor(() -> popups().isEmpty());
        // Links to the SDK's screens close their popup and open the screen; re-login logs the game out first
        link(pushPopup(), "wysdk://bind_phone");
        waitFor(() -> popups().isEmpty() && LoginTest.screen() instanceof BindPhoneFragment);
        // Closes the login screen, so that LoginTest.screen() reports the one the next link opens.
        LanteVioHandler.closeLoginDialog();
        link(pushPopup(), "wysdk://change_password");
        waitFor(() -> popups().isEmpty() && LoginTest.screen() instanceof ChangePwdFragment);
        LanteVioHandler.closeLoginDialog();
        boolean[] loggedOut = new boolean[1];
        LanteVio.setSwitchAccountListener(() -> loggedOut[0] = true);
        link(pushPopup(), "wysdk://re_login");
        // The wait needs all three: the popup closed, the switch-account listener called and the
        // account picker shown.
        waitFor(() -> popups().isEmpty() && loggedOut[0] && LoginTest.screen() instanceof SwitchLoggedinAccountFragment);
    }

    // A popup pushed to the player, its page loaded
    private PopupDialogFrame pushPopup() {
        server.push(uid, "{'type':'popup','url':'https://example.com/first','close_button':'1','is_alpha':'0',"
                + "'style':{'width':'320','height':'240','landscape':'0'}}");
        // The view is created after the fragment is added, and page() needs it. Exactly one popup
        // must be open, so callers call this only when none is.
        waitFor(() -> popups().size() == 1 && popups().get(0).getView() != null);
        PopupDialogFrame popup = popups().get(0);
        assertEquals("https://example.com/first", shadowOf(page(popup)).getLastLoadedUrl());
        return popup;
    }

    // The popup that a link in the page of popup opens
    private PopupDialogFrame follow(PopupDialogFrame popup, String link) {
        // The new popup is expected at index open, after those already open.
        int open = popups().size();
        link(popup, link);
        waitFor(() -> popups().size() == open + 1 && popups().get(open).getView() != null);
        return popups().get(open);
    }

    private static void link(PopupDialogFrame popup, String url) {
        WebView page = page(popup);
        // true means the popup's client took the link itself rather than letting the WebView load
        // it; a link the client leaves alone fails the test here.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    private static WebView page(PopupDialogFrame popup) {
        // Needs the popup's view; pushPopup and follow return only after it exists.
        return popup.getView().findViewById(ResUtils.getResId("wy_mqtt_web_wv", "id"));
    }

    private List<PopupDialogFrame> popups() {
        List<PopupDialogFrame> popups = new ArrayList<>();
        for (Fragment fragment : host.getFragmentManager().getFragments()) {
            if (fragment instanceof PopupDialogFrame) {
                popups.add((PopupDialogFrame) fragment);
            }
        }
        return popups;
    }
}
