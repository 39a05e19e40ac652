/*
 * Shared setup for the SDK's tests: it starts the StubServer once and points SdkConfig.baseUrl at
 * it, starts the example host and clears the session, logs in through Facebook, and waits on
 * Robolectric's paused main looper. Answer records what the SDK hands back to the game, and
 * waitFor drives the looper until a condition holds. Because SDK state is static, startHost resets
 * the login dialog and the session that a previous test may have left behind.
 */
package com.lantevio.sdkutil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the SDK's tests share: one stand-in server per JVM, the example host started and past init,
 * and a Facebook login. SDK state is static and stays from one test to the next.
 */
public final class GameTestSupport {
    /**
     * Kept static so that every test class in the JVM uses the same server and port.
     */
    private static StubServer server;

    private GameTestSupport() {
    }

    /**
     * The stand-in server, started at the first call; SdkConfig.baseUrl points at it before the
     * SDK's first request.
     */
    public static synchronized StubServer server() {
        // Synchronized together with this null check, so the server and broker are started only
        // once.
        if (server == null) {
            server = new StubServer(ExampleActivity.APP_ID, ExampleActivity.APP_SECRET);
            try {
                SdkConfig.baseUrl = server.start();
                // The MQTT broker starts here too, beside the server
                server.startBroker();
            } catch (IOException e) {
                // A server that cannot start makes every test fail at once instead of waiting on
                // requests.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * The example host, without its login at start: the tests log in their own way.
     */
    public static ActivityController<ExampleActivity> buildHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class);
        // The extra set to false keeps the host from logging in by itself when it starts.
        return Robolectric.buildActivity(ExampleActivity.class, intent.putExtra(ExampleActivity.EXTRA_LOGIN, false));
    }

    public static ExampleActivity startHost() {
        return startHost(buildHost());
    }

    /**
     * Starts the host (created, started, resumed), allows the storage permission that init asks for,
     * and waits until init has answered; then closes a login dialog an earlier test left open and
     * logs out.
     */
    public static ExampleActivity startHost(ActivityController<ExampleActivity> controller) {
        // The server must be running before setup, because init sends its first request during
        // setup.
        server();
        ExampleActivity host = controller.setup().get();
        // Init waits for the permission result; without this grant it would never answer.
        allowPermissions(host);
        waitFor(() -> host.initResult != null || host.initFail != null);
        // The dialog is closed before logout so that each test starts with no dialog and no user.
        LanteVioHandler.closeLoginDialog();
        LanteVio.logout();
        return host;
    }

    /**
     * The player allows what the host asked for last.
     */
    public static void allowPermissions(Activity host) {
        PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Nothing is done when the host asked for no permission.
        if (request != null) {
            // Grants every requested permission, in the same order as the request.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /**
     * Logs in by Facebook (the Facebook stand-in's test user, no dialog) and gives the game's
     * LoginInfo.
     */
    public static LoginInfo loginByFacebook(Activity host) {
        Answer<LoginInfo> login = new Answer<>();
        // Type "2" with empty fields logs in through Facebook.
        LanteVio.login(host, "2", "", "", "", login);
        // The failure message is put into the assertion text, so a failed login shows the SDK's
        // reason.
        assertNotNull("login failed: " + login.await().fail, login.value);
        return login.value;
    }

    /**
     * A page's request for one of its resources (an image, a favicon), as its WebView hands it to
     * the client.
     */
    public static WebResourceRequest subResource(String url) {
        // getUrl gives the URL; every other method answers false, so the request reads as not for
        // the main frame.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : false);
    }

    /**
     * A game's callback that keeps its answer.
     */
    public static class Answer<T> implements IResult<T> {
        public T value;
        public String fail;
        /**
         * Set by both callbacks; callers reset it before waiting on a second answer from the same
         * Answer.
         */
        public boolean answered;

        @Override
        public void onSuccess(T t) {
            value = t;
            answered = true;
        }

        @Override
        public void onFail(String msg) {
            fail = msg;
            answered = true;
        }

        public Answer<T> await() {
            // Fails after 10 seconds when neither callback has been called.
            waitFor(() -> answered);
            return this;
        }
    }

    /**
     * The player looks for a moment before a tap: ResUtils.isFastClick drops a call within half a
     * second after the last one that passed, which may be an earlier test's (SDK state is static and
     * the clock starts again in each test).
     */
    public static void pause() {
        // This call starts the half-second window now, so the idle below always ends it, whatever
        // time an earlier call left behind.
        ResUtils.isFastClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Runs the main looper, its clock going on, until condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit uses wall-clock time, because the looper's clock moves only when it is idled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper's clock 100 ms, so delayed SDK tasks fall due while the
            // test waits.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep lets background threads, such as server calls, move on between
                // rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
