/*
 * Checks that each kind of server push, published by the stub server, reaches the logged-in
 * example game and takes effect: on the screen, in notifications, in the billing store or on the
 * broker connection. Before each test the host is built through an ActivityController that is
 * kept, so the background test can pause, stop and restart it. The player then logs in by
 * Facebook, and the test waits for one listener on the uid topic and one on the topic counted by
 * listeners(null). Each test pushes single-quoted JSON and polls with waitFor until the effect
 * shows.
 */
package com.lantevio.sdkutil.subscribe;

import static android.os.Looper.getMainLooper;
import static com.lantevio.sdkutil.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.subscribe.MqttLibs.connect.MqttManager;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.CustomMyDialog;
import com.lantevio.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Server pushes: each type, published through the broker, reaches the logged-in game. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final StubServer server = GameTestSupport.server();
    /**
     * Kept after setup so that a test can drive the host's lifecycle.
     */
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity host;
    private String uid;

    @Before
    public void logInAndListen() {
        controller = GameTestSupport.buildHost();
        host = GameTestSupport.startHost(controller);
        uid = GameTestSupport.loginByFacebook(host).getUid();
        // listeners(null) counts the topic that is not tied to the player; the background test
        // shows the app leaving it while keeping the uid topic.
        waitFor(() -> server.listeners(uid) == 1 && server.listeners(null) == 1);
    }

    @Test
    public void redDotAndMarqueeShowOnTheGamesScreen() {
        server.push(uid, "{'type':'red_dot','action':'open','url':'https://example.com/news'}");
        server.push(uid, "{'type':'marquee','message':'Double coins today','count':'1','position':'top',"
                + "'style':{'text':{'color':'#FFEB3B','font':{'size':'16'}},'background':{'color':'#000000','alpha':'0.6'}}}");
        ViewGroup screen = host.findViewById(android.R.id.content);
        // findViewsWithText adds to found on every poll, so the list may hold repeats; only its
        // first entry is used.
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            screen.findViewsWithText(found, "Double coins today", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        FloatingMagnetView ball = null;
        // The last FloatingMagnetView child of the content view is taken as the ball; if there is
        // none, ball stays null and the check below throws.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof FloatingMagnetView) {
                ball = (FloatingMagnetView) screen.getChildAt(i);
            }
        }
        // After the red_dot push, the ball's last child is expected to be visible.
        assertEquals(View.VISIBLE, ball.getChildAt(ball.getChildCount() - 1).getVisibility());
        // One pass across the screen, then the marquee goes
        waitFor(() -> found.get(0).getParent().getParent() == null);
    }

    @Test
    public void userCentreOpensOnItsPageAndCloses() {
        server.push(uid, "{'type':'ucenter','action':'open','url':'https://example.com/centre'}");
        waitFor(() -> FloatBallSidebarFrameLayout.get().isAdded());
        WebView page = FloatBallSidebarFrameLayout.get().getView().findViewById(id("wy_float_ball_wv"));
        assertEquals("https://example.com/centre", shadowOf(page).getLastLoadedUrl());
        server.push(uid, "{'type':'ucenter','action':'close'}");
        waitFor(() -> !FloatBallSidebarFrameLayout.get().isAdded());
    }

    @Test
    public void alertButtonsCloseOrOpenTheirPage() {
        server.push(uid, "{'type':'alert','title':'Maintenance','message':'Servers restart at 2:00','buttons':["
                + "{'label':'Later','click':{'action':'close'}},{'label':'Details','click':{'action':'jump','url':'https://example.com/news'}}]}");
        // Waiting for a CustomMyDialog keeps an older dialog from meeting the check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomMyDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Servers restart at 2:00", ((TextView) alert.findViewById(id("wy_dialog_message"))).getText().toString());
        // wy_dialog_btn2 holds the push's second button, Details, the one that jumps.
        TextView details = alert.findViewById(id("wy_dialog_btn2"));
        assertEquals("Details", details.getText().toString());
        details.performClick();
        // A jump button closes the dialog as well as opening its URL in an activity.
        assertFalse(alert.isShowing());
        Intent page = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/news", page.getDataString());
    }

    @Test
    public void systemNoticeIsNotifiedAndAnUnconsumedOrderReplayed() {
        // Before the unconsume_order push, the store holds one owned, unacknowledged purchase of
        // coins_100 at 990000 micros, that is 9.90 USD, so the SDK has an order to replay.
        BillingClient.setTestItem(host, "coins_100", 990000, "USD", true);
        server.push(uid, "{'type':'system','title':'Event','message':'Double coins today','icon_url':'" + SdkConfig.baseUrl + "icon.png'}");
        server.push(uid, "{'type':'unconsume_order'}");
        NotificationManager notifications = host.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Double coins today", notice.extras.getString(Notification.EXTRA_TEXT));
        // The store's own view: the purchase is gone once it is consumed
        BillingClient store = BillingClient.newBuilder(host).build();
        // Queries answer SERVICE_DISCONNECTED until the connection posted here has run.
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Starts true, so the wait cannot pass before an answer has come back.
        boolean[] owned = {true};
        waitFor(() -> {
            // Each poll posts a new query. Its answer goes to the main looper, so owned changes
            // only when that looper runs it.
            store.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> owned[0] = !list.isEmpty());
            return !owned[0];
        });
    }

    @Test
    public void offlineStaysOffOrComesBackAfterItsSeconds() {
        server.push(uid, "{'type':'offline','retry':'1'}");
        waitFor(() -> server.listeners(uid) == 0);
        waitFor(() -> server.listeners(uid) == 1);
        // With retry '0' the connection stays down: five idle seconds on the main looper bring no
        // reconnect.
        server.push(uid, "{'type':'offline','retry':'0'}");
        waitFor(() -> server.listeners(uid) == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(MqttManager.getInstance().isConnected());
    }

    @Test
    public void theBackgroundLeavesTheGamesTopicAndLogoutDisconnects() {
        // The app's process is marked cached in the shadow ActivityManager's process list, so it
        // reads as being in the background.
        RunningAppProcessInfo process = new RunningAppProcessInfo(host.getPackageName(), Process.myPid(), null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(host.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // Pause and stop drop only the listener counted by listeners(null); the uid subscription
        // stays.
        controller.pause().stop();
        waitFor(() -> server.listeners(null) == 0);
        assertEquals(1, server.listeners(uid));
        // The same object is changed in place, so the list set above reports the foreground before
        // the restart.
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().resume();
        waitFor(() -> server.listeners(null) == 1);
        LanteVio.logout();
        waitFor(() -> server.listeners(uid) == 0 && !MqttManager.getInstance().isConnected());
    }

    private static int id(String name) {
        return ResUtils.getResId(name, "id");
    }
}
