package com.lantevio.sdkutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start (jobs L1, L16, L17): init from the example host through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initSucceedsWithTheServersSettings() {
        ExampleActivity host = GameTestSupport.startHost();
        assertNull(host.initFail);
        assertEquals("Init succeeded", host.initResult);
        assertEquals("1001", SdkConfig.gameId);
        assertEquals(SdkConfig.baseUrl + "guest_login", SdkConfig.guestLoginUrl);
        assertTrue(SdkConfig.facebookLoginEnabled);
        // fusionAssemblyRuleInit started Facebook
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("100000000000000", FacebookSdk.getApplicationId());
    }

    @Test
    public void emptyAppIdShowsTheParameterErrorAndLoginStillWorks() {
        ExampleActivity host = GameTestSupport.startHost();
        LanteVio.init("", ExampleActivity.APP_SECRET, host, null);
        GameTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Init failed: check the init parameters", ShadowToast.getTextOfLatestToast());
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        assertEquals(GameTestSupport.server().tokens.get(info.getToken()), info.getUid());
    }
}
