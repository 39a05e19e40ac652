/*
 * Tests LanteVio's public calls other than login and pay, driven from the example host under
 * Robolectric: Facebook share and invite, the page, SMS and system-share intents, role reports,
 * the exit dialog, ads and analytics events. Each test starts a fresh host through GameTestSupport
 * and most log in by Facebook first, since sharing and role calls refuse to work without a
 * session. Results are read in three ways: Answer objects that collect the callback, Robolectric
 * shadows that record intents, toasts, dialogs and log lines, and the per-route JSON reports that
 * the test server collects.
 */
package com.lantevio.sdkutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.google.gson.JsonObject;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The other public calls: sharing, role info, exit, ads and events, from the example host. */
@RunWith(RobolectricTestRunner.class)
public class OtherCallsTest {

    /**
     * Gives the newest message logged under the tag, or an empty string when there is none, so an
     * equality check then fails on its value and not on an exception.
     */
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    // What the stand-in server received on route, oldest first
    static List<JsonObject> reports(String route) {
        // Before the first report on a route the map has no entry, so the empty default lets
        // callers take size() as 0 and count new reports from there.
        return GameTestSupport.server().reports.getOrDefault(route, Collections.emptyList());
    }

    /**
     * The two-argument share carries no text, so the logged quote is null; the overload with text
     * puts it in the quote and never in the hashtag. Invite answers with the same "Shared".
     */
    @Test
    public void facebookSharesTheLinkWithItsTextAndInvites() {
        ExampleActivity host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        Answer<String> share = new Answer<>();
        LanteVio.facebookShare(host, "https://game.example/news", share);
        assertEquals("Shared", share.await().value);
        // The exact log line pins the share mode and shows that the URL reaches the dialog
        // unchanged.
        assertEquals("AUTOMATIC share: url=https://game.example/news, hashtag=null, quote=null", lastLog("ShareDialog"));
        Answer<String> withText = new Answer<>();
        LanteVio.facebookShare(host, "https://game.example/news", "Join me", withText);
        assertEquals("Shared", withText.await().value);
        assertEquals("AUTOMATIC share: url=https://game.example/news, hashtag=null, quote=Join me", lastLog("ShareDialog"));
        Answer<String> invite = new Answer<>();
        LanteVio.facebookInvite(host, invite);
        assertEquals("Shared", invite.await().value);
    }

    @Test
    public void pageSmsAndSystemShareOpenTheirApps() {
        ExampleActivity host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        // Drops activities started during startup and login, so each getNextStartedActivity below
        // returns the intent from the call just made.
        shadowOf(host).clearNextStartedActivities();
        LanteVio.facebookPage(host);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SdkConfig.facebookPageUrl, page.getDataString());
        // The number goes into the smsto: data and the text into the sms_body extra.
        LanteVio.sendSms(host, "+15550100", "Join me");
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals("smsto:+15550100", sms.getDataString());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
        // Registering this package with the shadow PackageManager makes it look installed, so send
        // type "1" can target it.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(host.getPackageManager()).installPackage(messenger);
        LanteVio.sendSystem(host, "1", "Join me");
        Intent send = shadowOf(host).getNextStartedActivity();
        // The intent is bound to that package and is not shown as a chooser.
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
        // Instagram is not on the device
        LanteVio.sendSystem(host, "2", "Join me");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("Please install the app first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no session, share and invite report failure and SMS starts nothing.
     */
    @Test
    public void sharingBeforeLoginAnswersLogInFirst() {
        ExampleActivity host = GameTestSupport.startHost();
        shadowOf(host).clearNextStartedActivities();
        Answer<String> share = new Answer<>();
        LanteVio.facebookShare(host, "https://game.example/news", share);
        // fail is read without await, so the failure must already be delivered when facebookShare
        // returns.
        assertEquals("Please log in first", share.fail);
        Answer<String> invite = new Answer<>();
        LanteVio.facebookInvite(host, invite);
        assertEquals("Please log in first", invite.fail);
        LanteVio.sendSms(host, "+15550100", "Join me");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void roleInfoReachesTheServer() {
        ExampleActivity host = GameTestSupport.startHost();
        RoleInfo role = role(GameTestSupport.loginByFacebook(host));
        // Counts are taken relative to this value, so reports made earlier on the same route do
        // not affect the indexes below.
        int before = reports("send_role_info").size();
        // Selecting a server and creating a role go to the channel only, not to the server
        LanteVio.selectServer("s1", "Server 1", "r1");
        LanteVio.createRoleInfo(role);
        LanteVio.enterGame(role);
        // enterGame is the first call here that reaches the server, so exactly one report is
        // expected.
        GameTestSupport.waitFor(() -> reports("send_role_info").size() == before + 1);
        // Raising the level makes the second report distinguishable from the first.
        role.setRoleLev("2");
        LanteVio.commitRoleInfo(role);
        GameTestSupport.waitFor(() -> reports("send_role_info").size() == before + 2);
        List<JsonObject> roles = reports("send_role_info");
        // The role name arrives under the JSON key "name" and the level under "level", both as
        // strings.
        assertEquals("Hero", roles.get(before).get("name").getAsString());
        assertEquals("2", roles.get(before + 1).get("level").getAsString());
        // After logout, commitRoleInfo sends nothing and shows the log-in toast.
        LanteVio.logout();
        LanteVio.commitRoleInfo(role);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a role tied to the logged-in uid, with server "s1" and role "r1" matching the
     * selectServer call, starting at level "1".
     */
    static RoleInfo role(LoginInfo login) {
        RoleInfo role = new RoleInfo();
        role.setUid(login.getUid());
        role.setGameServerId("s1");
        role.setGameServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLev("1");
        return role;
    }

    /**
     * Confirming the exit dialog runs the game's callback, finishes the host, kills the process
     * and reports foreground time.
     */
    @Test
    public void exitConfirmedCallsOnExitAndEndsTheGame() {
        ExampleActivity host = GameTestSupport.startHost();
        List<JsonObject> appTimes = GameTestSupport.server().appTimes;
        // The count is taken before exit so that the app-time report sent on exit can be detected.
        int before = appTimes.size();
        // A one-element array lets the lambda record the call.
        boolean[] exited = new boolean[1];
        LanteVio.exit(host, () -> exited[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button id is looked up by name at runtime; clicking wy_dialog_btn2 is what confirms
        // the exit.
        dialog.findViewById(ResUtils.getResId("wy_dialog_btn2", "id")).performClick();
        assertTrue(exited[0]);
        assertTrue(host.isFinishing());
        // Robolectric records the kill instead of ending the JVM
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the time in the foreground up to the exit reaches the server
        GameTestSupport.waitFor(() -> appTimes.size() > before);
    }

    /**
     * Plays a rewarded ad on each of the two ad platforms, checks that a non-zero type is refused,
     * and then checks that the ad-view report and event logging work.
     */
    @Test
    public void rewardedAdPlaysToItsRewardAndItsViewIsReported() {
        ExampleActivity host = GameTestSupport.startHost();
        LoginInfo login = GameTestSupport.loginByFacebook(host);
        LanteVio.adsInit("0", "ca-app-pub-0000000000000000/0000000000");
        // Idling the main looper lets the queued ad load finish before the show.
        shadowOf(Looper.getMainLooper()).idle(); // the ad loads
        // The slots as FusionUtil.showAd reads them: a uid, the platform, type "0", the reward
        // currency and the delay in ms
        Answer<String> ad = new Answer<>();
        GameTestSupport.pause();
        LanteVio.wyShowAds(host, login.getUid(), "0", "0", "coins", "1000", ad);
        assertEquals("Ad reward received", ad.await().value);
        // Re-initialising with platform "1" switches to the other network, and the show call
        // passes "1" as its platform to match.
        LanteVio.adsInit("1", "stub-placement");
        Answer<String> audienceNetwork = new Answer<>();
        LanteVio.wyShowAds(host, login.getUid(), "1", "0", "coins", "1000", audienceNetwork);
        assertEquals("Ad reward received", audienceNetwork.await().value);
        // Only type "0" is shown (a second call within 500 ms would be dropped as a double click)
        Answer<String> wrongType = new Answer<>();
        // The same call with type "1" is refused at once, so fail is set without waiting.
        LanteVio.wyShowAds(host, login.getUid(), "0", "1", "coins", "1000", wrongType);
        assertEquals("The ad could not be played", wrongType.fail);

        // The fourth argument, "USD", and the rest travel with the report, but only the value is
        // checked; it stays the string "0.02".
        int before = reports("ad_view").size();
        LanteVio.adView("admob", "ca-app-pub-0000000000000000/0000000000", "0.02", "USD", "rewarded");
        GameTestSupport.waitFor(() -> reports("ad_view").size() == before + 1);
        assertEquals("0.02", reports("ad_view").get(before).get("value").getAsString());

        // The first argument is logged to Adjust as the event token and the second to
        // FirebaseAnalytics as the event name.
        LanteVio.logEvent("stub-level-up", "level_up", "level_up");
        assertTrue(lastLog("Adjust").startsWith("event stub-level-up"));
        assertTrue(lastLog("FirebaseAnalytics").startsWith("level_up"));
    }
}
