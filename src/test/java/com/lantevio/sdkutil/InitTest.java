/*
 * Checks init and the state it leaves behind, using the example host and the shared StubServer:
 * the settings taken from the server's answer, the handling of bad parameters, a login made before
 * init has finished, the getters, and the report of foreground time over an activity lifecycle.
 */
package com.lantevio.sdkutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The start: init from the example host through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initSucceedsWithTheServersSettings() {
        // startHost has already waited for init, so the answer can be read at once.
        ExampleActivity host = GameTestSupport.startHost();
        assertNull(host.initFail);
        assertEquals("Init succeeded", host.initResult);
        assertEquals("1001", SdkConfig.gameId);
        // The server's relative URLs are joined onto baseUrl.
        assertEquals(SdkConfig.baseUrl + "guest_login", SdkConfig.guestLoginUrl);
        assertTrue(SdkConfig.facebookLoginEnabled);
        // fusionAssemblyRuleInit started Facebook
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("100000000000000", FacebookSdk.getApplicationId());
    }

    @Test
    public void emptyAppIdShowsTheParameterErrorAndLoginStillWorks() {
        ExampleActivity host = GameTestSupport.startHost();
        // A second init with an empty app id fails with a toast; the game's callback is null here.
        LanteVio.init("", ExampleActivity.APP_SECRET, host, null);
        GameTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Init failed: check the init parameters", ShadowToast.getTextOfLatestToast());
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        // The server's token map ties the returned token to the returned uid.
        assertEquals(GameTestSupport.server().tokens.get(info.getToken()), info.getUid());
    }

    @Test
    public void loginBeforeInitEndsIsReplayedAfterThePermissionResult() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<String> init = new Answer<>();
        // The permission request of this new init is left unanswered for now.
        LanteVio.init(ExampleActivity.APP_ID, ExampleActivity.APP_SECRET, host, init);
        Answer<LoginInfo> login = new Answer<>();
        LanteVio.login(host, "2", "", "", "", login);
        // Runs a single 100 ms round of the looper, which is enough for any answer that does not
        // wait on the permission.
        GameTestSupport.waitFor(() -> true);
        // Neither callback has answered: the login waits behind init, and init waits for the
        // permission.
        assertFalse(init.answered || login.answered);
        // Granting the permission lets init finish and then replays the pending login.
        GameTestSupport.allowPermissions(host);
        assertNotNull(login.await().value);
        assertEquals("Init succeeded", init.value);
    }

    @Test
    public void gettersAnswerWhatInitAndTheDeviceGave() {
        GameTestSupport.startHost();
        // These values come from the server's init answer and from the device.
        assertEquals("US", LanteVio.getCountryCode());
        assertEquals("1", LanteVio.getWyPackageId());
        assertEquals("2", LanteVio.getWyCampaignId());
        assertEquals(SdkConfig.baseUrl + "h5_game", LanteVio.getH5GameUrl());
        String deviceId = LanteVio.getWyDeviceId();
        assertFalse(deviceId.isEmpty());
        // A second call gives the same id, so it stays stable.
        assertEquals(deviceId, LanteVio.getWyDeviceId());
    }

    @Test
    public void lifecycleRoundReportsTheTimeInTheForeground() {
        ActivityController<ExampleActivity> controller = GameTestSupport.buildHost();
        ExampleActivity host = GameTestSupport.startHost(controller);
        List<JsonObject> reports = GameTestSupport.server().appTimes;
        int count = reports.size();
        // The foreground check reads the process importance from ActivityManager, so the test
        // supplies its own process entry.
        RunningAppProcessInfo process = new RunningAppProcessInfo(host.getPackageName(), 1, null);
        shadowOf(host.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The process is marked cached before the stop, so the SDK sees the app go to the
        // background and sends a report.
        controller.pause().stop();
        assertFalse(LanteVio.isForeground);
        GameTestSupport.waitFor(() -> reports.size() > count);

        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Goes through the other lifecycle callbacks on the way back, and ends in the foreground.
        controller.restart().resume().newIntent(new Intent()).windowFocusChanged(true)
                .configurationChange(new Configuration(host.getResources().getConfiguration()));
        assertTrue(LanteVio.isForeground);
        host.startActivityForResult(new Intent(), 7);
        // Sends an activity result through the same lifecycle path while the app is in the
        // foreground.
        shadowOf(host).receiveResult(new Intent(), 0, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        controller.pause().stop().destroy();
        GameTestSupport.waitFor(() -> reports.size() > count + 1);
        // The first stop added the report at index count, and destroy added the one at count + 1;
        // for example, with count 3 the reports are at indexes 3 and 4.
        JsonObject stretch = reports.get(count + 1);
        // The reported stretch must not end before it began.
        assertTrue(stretch.get("open_time").getAsLong() <= stretch.get("close_time").getAsLong());
    }
}
