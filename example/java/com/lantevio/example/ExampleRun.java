package com.lantevio.example;

import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.common.LanteVio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example run (README): the example host under Robolectric against the stand-in server; the
 * player allows storage, then logs in with Facebook. The SDK's callbacks print their results. Its
 * name is no test's, so a plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        ExampleActivity host = GameTestSupport.startHost();
        LanteVio.login(host, "2", "", "", "", host.loginCallback);
        GameTestSupport.waitFor(() -> host.loginInfo != null || host.loginFail != null);
    }
}
