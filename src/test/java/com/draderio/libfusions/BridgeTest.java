/*
 * Drives the engine bridge's billing, ad, tracking, login, analytics and file jobs against a host
 * activity built by Robolectric. Each job is given a callback id. The host keeps each answer as a
 * JSON string keyed by that id, and the test reads it back once the main looper has run. SDK
 * singletons are static, so a test first puts them into a known state when an earlier test could
 * have left one behind.
 */
package com.draderio.libfusions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.draderio.libfusions.adjust.AdjustTracker;
import com.draderio.libfusions.ads.AdMobManager;
import com.draderio.libfusions.billing.BillingTool;
import com.draderio.libfusions.core.JsCallbackSender;
import com.draderio.libfusions.facebook.FacebookPlugin;
import com.draderio.libfusions.files.FileStore;
import com.draderio.libfusions.firebase.FirebaseHelper;
import com.draderio.libfusions.ironsource.IronSourceManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;
import com.google.gson.JsonParser;
import com.lantevio.example.ExampleActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The script-engine bridge's jobs, called as an engine calls them from the example host. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The running host, built fresh before each test; its bridgeResults map holds the answers.
     */
    private ExampleActivity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Runs whatever the host posted during setup, so no test starts with queued work.
        idle();
    }

    private static void idle() {
        // Moves Robolectric's paused main looper on by one second and runs every task that falls
        // due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the engine got for callbackId. */
    private JsonObject result(int callbackId) {
        // Answers are posted to the main looper, so it is run first; without this the map would
        // not yet hold the id.
        idle();
        return JsonParser.parseString(host.bridgeResults.get(callbackId)).getAsJsonObject();
    }

    /**
     * Checks only the code and message fields; a test reads data through result.
     */
    private void assertResult(int callbackId, int code, String message) {
        JsonObject result = result(callbackId);
        assertEquals(code, result.get("code").getAsInt());
        assertEquals(message, result.get("message").getAsString());
    }

    @Test
    public void billingQueryPayConsume() throws Exception {
        BillingTool billing = BillingTool.getInstance();
        // The same order is reused below, so that only the product state changes between the pay
        // calls.
        JSONObject order = new JSONObject().put("sku", "gem100").put("roleId", "role7").put("orderId", "order9");
        billing.pay(1, order);
        // No product query has run yet, so pay answers -3 before it looks at the sku.
        assertResult(1, -3, "product列表未初始化");

        // The price is given in micros: 1990000 / 1000000 gives the "1.99" checked below. With
        // false as the last argument the purchase ends in the cancel answer at id 4.
        BillingClient.setTestItem(host, "gem100", 1990000, "USD", false);
        billing.queryProductDetails(2, "gem100");
        JsonObject product = result(2).get("data").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1.99", product.get("price").getAsString());
        assertEquals("USD", product.get("currencyCode").getAsString());

        // "gem999" was never set up, so the known product list gives -1.
        billing.pay(3, new JSONObject().put("sku", "gem999").put("roleId", "role7").put("orderId", "order9"));
        assertResult(3, -1, "product不存在");
        billing.pay(4, order);
        assertResult(4, -1, "取消支付");

        // With true as the last argument the same order goes through, and the answer carries
        // roleId as uid, along with the orderId.
        BillingClient.setTestItem(host, "gem100", 1990000, "USD", true);
        billing.pay(5, order);
        JsonObject paid = result(5);
        assertEquals(1, paid.get("code").getAsInt());
        assertEquals("role7", paid.getAsJsonObject("data").get("uid").getAsString());
        assertEquals("order9", paid.getAsJsonObject("data").get("orderId").getAsString());
        billing.consumeOwnedPurchase(6, "gem100");
        assertResult(6, 1, "消耗商品成功");
        // The item was consumed at id 6, so consuming it again fails.
        billing.consumeOwnedPurchase(7, "gem100");
        assertResult(7, -1, "消耗商品失败");
    }

    @Test
    public void adMobLoadAndShow() {
        AdMobManager ads = AdMobManager.getInstance();
        // The listener forwards the ad's code and message to the bridge under id 1, as the engine
        // would receive them.
        ads.loadAd("unit1", (code, message) -> JsCallbackSender.sendCodeMessage(1, code, message));
        assertResult(1, 1, "激励视频加载成功");
        assertTrue(ads.isAdLoaded("unit1"));
        ads.showAd("unit1", (code, message) -> JsCallbackSender.sendCodeMessage(2, code, message));
        assertResult(2, 1, "激励视频播放成功");
        // An empty unit id fails. The answer joins the failure text, the ad error code 1 and the
        // ad's own message with semicolons.
        ads.loadAd("", (code, message) -> JsCallbackSender.sendCodeMessage(3, code, message));
        assertResult(3, -1, "激励视频加载失败;1;Invalid ad unit ID");
    }

    @Test
    public void ironSourceShowRewardedVideo() {
        IronSourceManager ironSource = IronSourceManager.getInstance();
        ironSource.checkAvailability("rv", (code, message) -> JsCallbackSender.sendCodeMessage(1, code, message));
        assertResult(1, 1, "已加载");
        // This listener also passes a data map, whose placement field is checked below.
        ironSource.showRewardedVideo("Home", (code, message, data) -> JsCallbackSender.sendCodeMessageMap(2, code, message, data));
        JsonObject shown = result(2);
        assertEquals("播放成功", shown.get("message").getAsString());
        assertEquals("Home", shown.getAsJsonObject("data").get("placement").getAsString());

        // Makes the next video close early. The flag is static, so the finally block turns it off
        // again even when an assertion fails.
        IronSource.setTestClosedEarly(true);
        try {
            ironSource.showRewardedVideo("Home", (code, message, data) -> JsCallbackSender.sendCodeMessageMap(3, code, message, data));
            // The early close arrives after a delay, so the looper runs for three seconds before
            // the answer is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertResult(3, -1, "播放中断");
        } finally {
            IronSource.setTestClosedEarly(false);
        }
    }

    @Test
    public void adjustTracksEventsAndPurchases() {
        AdjustTracker adjust = AdjustTracker.getInstance();
        assertNotNull(adjust.getAdjustId());
        assertFalse(adjust.getGoogleAdId().isEmpty());
        // The account id is added before the events so that they are tracked with it.
        adjust.addTaAccountId("acc1");
        adjust.trackEvent("lvl001");
        adjust.trackPurchase("iap001", "user1", "order1", "USD", "2.5");
        idle();
        // The tracker's effects are seen only through the log lines it writes under the
        // "AdjustTool" tag.
        String tracked = ShadowLog.getLogsForTag("AdjustTool").toString();
        assertTrue(tracked.contains("eventToken:lvl001"));
        // The second trackPurchase argument, "user1", shows up as the uid callback parameter, next
        // to the revenue "2.5" with its currency and the order id.
        assertTrue(tracked.contains("revenue=2.5 USD, orderId=order1, callbackParameters={uid=user1}"));
    }

    @Test
    public void facebookLoginDialogsAndEvents() throws Exception {
        FacebookPlugin facebook = FacebookPlugin.getInstance();
        // An earlier test may have logged in, so the test logs out first; refreshToken then has no
        // token and answers code -1.
        facebook.logOut2();
        facebook.refreshToken(1);
        assertEquals(-1, result(1).get("code").getAsInt());

        facebook.login(2);
        JsonObject login = result(2).getAsJsonObject("data");
        // The login answer carries the Facebook library's fixed test user and the same token that
        // getAccessToken gives.
        assertEquals(LoginManager.TEST_USER_ID, login.get("userId").getAsString());
        assertEquals(facebook.getAccessToken(), login.get("fbToken").getAsString());
        facebook.refreshToken(3);
        assertEquals(facebook.getAccessToken(), result(3).getAsJsonObject("data").get("token").getAsString());

        // The request's options come in as a JSON string; the answer's data holds a list array.
        facebook.showGameRequest(4, "{\"title\":\"Join\",\"message\":\"Play\",\"data\":\"d1\"}");
        assertTrue(result(4).getAsJsonObject("data").get("list").isJsonArray());
        facebook.showShare(5, "{\"title\":\"#game\",\"text\":\"Come\",\"link\":\"https://example.com\"}");
        assertResult(5, 1, "分享成功");
        // An empty options string still answers code 1, with an empty message.
        facebook.showFriendFinder(6, "");
        assertResult(6, 1, "");
        facebook.logEvent("level_up");
        facebook.logPurchase("order1", "4.99", "USD");
        // Logs in a second time while already logged in; the answer again holds the current token.
        facebook.login(7);
        assertEquals(facebook.getAccessToken(), result(7).getAsJsonObject("data").get("fbToken").getAsString());
        // The token must appear neither in the plugin's log lines nor in Facebook's own logging of
        // access tokens.
        assertFalse(ShadowLog.getLogsForTag("FacebookPlugin").toString().contains(facebook.getAccessToken()));
        assertFalse(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS));
        facebook.logOut2();
        // After logout the token reads as an empty string, not as null.
        assertEquals("", facebook.getAccessToken());
    }

    @Test
    public void firebaseTokenAndEvents() {
        FirebaseHelper firebase = FirebaseHelper.getInstance();
        assertFalse(firebase.getToken().isEmpty());
        firebase.logEvent("level_up");
        // Revenue details come as a JSON string; each field is logged as a name=value parameter,
        // for example lifetimeRevenue=1.5.
        firebase.logEventWithRevenue("ad_revenue", "{\"revenue\":0.5,\"lifetimeRevenue\":1.5}");
        firebase.logAdEvent("ad_impression", "{\"revenue\":0.5,\"lifetimeRevenue\":1.5,\"precision\":\"BID\","
                + "\"adNetwork\":\"ironsource\",\"adUnit\":\"rv\",\"ab\":\"A\",\"auctionId\":\"a1\",\"country\":\"US\",\"placement\":\"Home\"}");
        firebase.logPurchase("gem100", "order1", "USD", "1.99");
        // As with the tracker above, the effects are checked through the "FirebaseAnalytics" log
        // lines.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(logged.contains("level_up"));
        assertTrue(logged.contains("lifetimeRevenue=1.5"));
        assertTrue(logged.contains("adNetwork=ironsource"));
        assertTrue(logged.contains("orderId=order1"));
    }

    @Test
    public void filesStayInsideTheFilesFolder() {
        // Paths are relative to the app's files folder, and the "saves" folder is created on the
        // first write.
        assertTrue(FileStore.writeFile("saves/slot1.txt", "hello"));
        assertTrue(FileStore.appendFile("saves/slot1.txt", " world"));
        assertEquals("hello world", FileStore.readFile("saves/slot1.txt"));
        assertTrue(FileStore.fileExists("saves/slot1.txt"));
        assertFalse(FileStore.getFileModified("saves/slot1.txt").isEmpty());
        assertTrue(FileStore.deleteFile("saves/slot1.txt"));
        assertFalse(FileStore.fileExists("saves/slot1.txt"));
        // Reading a file that does not exist gives an empty string rather than failing.
        assertEquals("", FileStore.readFile("saves/slot1.txt"));

        // Any path that climbs out of the files folder with ".." is refused: write and append
        // answer false, and getFileModified answers an empty string.
        assertFalse(FileStore.writeFile("../escape.txt", "x"));
        assertFalse(FileStore.appendFile("saves/../../escape.txt", "x"));
        assertEquals("", FileStore.getFileModified("../shared_prefs"));
    }
}
