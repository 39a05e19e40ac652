/*
 * Drives LanteVio.pay and the related order calls end to end against the test server and the Play
 * Billing test client, starting logged in with no owned purchase. server.payByGoogle chooses
 * between the Google Play path and the SDK's own pay dialog with its H5 page. Dialog tests reach
 * PayDialogFrame.instance's views by resource name, follow page links by calling its WebViewClient
 * directly, and fetch the page over HTTP to check its form. Outcomes are read from the Answer and
 * from server.orders and server.purchases, keyed by order id and purchase token.
 */
package com.lantevio.sdkutil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.pay.PayDialogFrame;
import com.lantevio.sdkutil.utils.JsonUtil;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.CommonDialog;
import com.lantevio.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pay: LanteVio.pay from the example host, the stand-in server and Play Billing's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The one server shared through GameTestSupport; each test flips its payByGoogle flag before
     * paying.
     */
    private final StubServer server = GameTestSupport.server();
    private ExampleActivity host;

    @Before
    public void logIn() {
        host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        // With no product and the last flag false, the store holds no purchase. A test that passes
        // true finds one purchase in owned().
        BillingClient.setTestItem(host, null, 0, "USD", false);
    }

    @Test
    public void playBillingWithoutPurchaseEndsUnpaid() {
        // With no purchase made, the order that fusionSdkPayInit creates stays unpaid on the
        // server.
        server.payByGoogle = true;
        Answer<String> orderId = new Answer<>();
        LanteVio.fusionSdkPayInit(host, order("cp-1", "0.99"), orderId);
        assertFalse(server.orders.get(orderId.await().value).paid);

        Answer<String> pay = pay(order("cp-2", "0.99")).await();
        // The message may carry detail after "Payment failed", so only its start is checked; it is
        // also the assertion message.
        assertTrue(pay.fail, pay.fail.startsWith("Payment failed"));
        assertFalse(lastOrder().paid);
    }

    @Test
    public void playBillingPurchaseIsNotifiedConsumedAndPaid() {
        server.payByGoogle = true;
        // Play prices are in micros, so 990000 is 0.99, the order's amount.
        BillingClient.setTestItem(host, "gem_100", 990000, "USD", true);
        // The token is read before paying because consumption removes the purchase from owned().
        String token = owned().get(0).getPurchaseToken();
        Answer<String> pay = pay(order("cp-3", "0.99"));
        // Waits for both the answer and the consumption, since the two may finish in either order.
        GameTestSupport.waitFor(() -> pay.answered && owned().isEmpty());
        assertEquals("Payment succeeded", pay.value);
        // The server records which order each purchase token paid.
        assertEquals(lastOrder().id, server.purchases.get(token));
        assertTrue(lastOrder().paid);
    }

    /**
     * Walks the pay dialog: method list, H5 page settings and link handling, the page's real form
     * over HTTP, then the return link and "completed" to a success answer.
     */
    @Test
    public void payDialogH5PagePaidThenCompletedAnswersSuccess() throws IOException {
        server.payByGoogle = false;
        Answer<String> pay = pay(order("cp-4", "4.99"));
        // The dialog is built asynchronously; the instance check comes first because view()
        // dereferences it.
        GameTestSupport.waitFor(() -> PayDialogFrame.instance != null && view("wy_pay_list_view") != null);
        ListView methods = (ListView) view("wy_pay_list_view");
        // The test server's order offers two pay methods.
        assertEquals(2, methods.getAdapter().getCount());
        // Continuing with the default selection loads the card page.
        view("wy_continue_pay_btn").performClick();
        GameTestSupport.waitFor(() -> view("wy_pay_wv") != null);
        WebView page = (WebView) view("wy_pay_wv");
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.endsWith("method=card"));
        // The page takes no resource over plain http; a missing favicon or image leaves it open; a
        // link to another site loads without the page's bridge, and one back to the pay site has it
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A null error with a sub-resource request stands for a failed image or icon load on the
        // page.
        client.onReceivedError(page, GameTestSupport.subResource(pageUrl + "&logo.png"), null);
        client.onReceivedHttpError(page, GameTestSupport.subResource(pageUrl + "&favicon.ico"),
                new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        // False means the WebView loads the link itself; the bridge is removed for a foreign site
        // and put back for the pay page.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://example.com/offer"));
        assertNull(shadowOf(page).getJavascriptInterface("WyGameSdk"));
        assertFalse(client.shouldOverrideUrlLoading(page, pageUrl));
        assertNotNull(shadowOf(page).getJavascriptInterface("WyGameSdk"));
        // Any work posted by the errors runs now, and the status view is still absent, so the
        // dialog stayed on the page.
        shadowOf(getMainLooper()).idle();
        assertNull(view("wy_already_complete_pay_tv"));
        // The player's browser: the page's form, then its submit (hidden order and method, button pay=1)
        assertTrue(get(pageUrl).contains("name=\"pay\" value=\"1\""));
        assertTrue(get(pageUrl + "&pay=1").contains("wysdk://return_game"));
        openStatusPage(page);
        view("wy_already_complete_pay_tv").performClick();
        assertEquals("Payment succeeded", pay.await().value);
        // A successful close clears the static instance.
        assertNull(PayDialogFrame.instance);
    }

    /**
     * Covers cancel, a countdown that runs out with the order unpaid, a contact link that closes
     * the dialog with no answer, and an order with no pay methods.
     */
    @Test
    public void payDialogCancelledOrUnpaidTillTheCountdownEndsAnswersFailure() {
        server.payByGoogle = false;
        Answer<String> pay = pay(order("cp-5", "4.99"));
        toStatusPage();
        view("wy_already_cancel_pay_tv").performClick();
        assertEquals("Payment cancelled", pay.fail);

        pay = pay(order("cp-6", "4.99"));
        toStatusPage();
        view("wy_already_complete_pay_tv").performClick();
        // Advances the main looper's clock by 61 seconds, so the countdown started by the
        // "completed" tap runs out while the order is still unpaid.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Payment failed", pay.fail);
        assertFalse(lastOrder().paid);

        // The contact link during the countdown closes the dialog, and no answer comes later
        SdkConfig.customerQQ = "10001";
        pay = pay(order("cp-8", "4.99"));
        toStatusPage();
        view("wy_already_complete_pay_tv").performClick();
        view("wy_please_call_customer_q_tv").performClick();
        SdkConfig.customerQQ = "";
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(PayDialogFrame.instance);
        assertFalse(pay.answered);

        // An order that offers no pay method: continue fails the payment
        LanteVio.sIResultPay = pay = new Answer<>();
        // The body is hand-made with an empty pay_method list; the single-quoted JSON is parsed by
        // JsonUtil as written.
        LanteVioHandler.pay(host, order("cp-9", "4.99"), "500999",
                JsonUtil.fromJson("{'status':'ok','order':{'id':'500999','pay_method':[]}}", ResultCreateOrderBody.class));
        GameTestSupport.waitFor(() -> PayDialogFrame.instance != null && view("wy_continue_pay_btn") != null);
        view("wy_continue_pay_btn").performClick();
        assertEquals("Payment failed", pay.fail);
    }

    /**
     * An empty bill number or an empty amount is refused before any order is made: each shows a
     * CommonDialog, and the server's order count stays the same.
     */
    @Test
    public void emptyBillNumberOrAmountAnswersFillInCompletelyWithTheErrorDialog() {
        int orders = server.orders.size();
        for (PaymentInfo info : new PaymentInfo[]{order("", "0.99"), order("cp-7", "")}) {
            assertEquals("Please fill in all order details", pay(info).fail);
            assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Dismissing each dialog means the next loop's getLatestDialog shows the new one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(orders, server.orders.size());
    }

    /**
     * checkGoogleOrder sends each unconsumed purchase to the server, then consumes it.
     */
    @Test
    public void checkGoogleOrderSendsUnconsumedPurchasesAndConsumesThem() {
        BillingClient.setTestItem(host, "gem_500", 4990000, "USD", true);
        String token = owned().get(0).getPurchaseToken();
        Answer<String> checked = new Answer<>();
        LanteVio.checkGoogleOrder(checked);
        assertEquals("check google order success", checked.await().value);
        assertTrue(server.purchases.containsKey(token));
        assertTrue(owned().isEmpty());
    }

    private PaymentInfo order(String billNo, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo(billNo);
        info.setOrderAmount(amount);
        info.setUid(SdkConfig.uid);
        info.setSubject("100 gems");
        info.setSubjectId("gem_100");
        return info;
    }

    /**
     * Idling runs the work the call posted; the asynchronous paths may still be unanswered on
     * return, so callers await or waitFor.
     */
    private Answer<String> pay(PaymentInfo info) {
        GameTestSupport.pause();
        Answer<String> pay = new Answer<>();
        LanteVio.pay(host, info, pay);
        shadowOf(getMainLooper()).idle();
        return pay;
    }

    private View view(String id) {
        // Throws if no dialog is open, which is why every wait condition checks the instance
        // before calling this.
        return PayDialogFrame.instance.getView().findViewById(ResUtils.getResId(id, "id"));
    }

    /**
     * Opens the H5 page with the default method, then follows its return link to the status view.
     */
    private void toStatusPage() {
        GameTestSupport.waitFor(() -> PayDialogFrame.instance != null && view("wy_continue_pay_btn") != null);
        view("wy_continue_pay_btn").performClick();
        GameTestSupport.waitFor(() -> view("wy_pay_wv") != null);
        openStatusPage((WebView) view("wy_pay_wv"));
    }

    // The pay page's "Back to the game" link, as the WebView hands it to its client
    private void openStatusPage(WebView page) {
        // The link is handed straight to the client because a Robolectric WebView never navigates.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wysdk://return_game");
        GameTestSupport.waitFor(() -> view("wy_already_complete_pay_tv") != null);
        // isShown also requires every ancestor to be visible.
        assertTrue(((TextView) view("wy_already_complete_pay_tv")).isShown());
    }

    private StubServer.Order lastOrder() {
        // Finds the newest order only if ids run up from 500001 in creation order; after three
        // orders, for example, it looks up "500003".
        return server.orders.get(String.valueOf(500000 + server.orders.size()));
    }

    private static String get(String url) throws IOException {
        // Reads the whole response body and decodes it as UTF-8; the stream is closed even if
        // reading throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // The purchases the store still holds unconsumed
    private List<Purchase> owned() {
        // A separate client with a no-op listener, used only to query the store.
        BillingClient client = BillingClient.newBuilder(host).setListener((result, purchases) -> { }).build();
        List<Purchase> owned = new ArrayList<>();
        // A one-element array carries the completion flag out of the callback for waitFor to poll.
        boolean[] done = new boolean[1];
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Queries are made only after setup finishes, and only for one-time in-app
                // products.
                client.queryPurchasesAsync(BillingClient.ProductType.INAPP, (queried, purchases) -> {
                    owned.addAll(purchases);
                    done[0] = true;
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        GameTestSupport.waitFor(() -> done[0]);
        return owned;
    }
}
