package com.lantevio.example;

import android.view.View;
import android.widget.TextView;

import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.common.LanteVio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The example run (README): the example host under Robolectric against the stand-in server; the
 * player allows storage, then logs in with Facebook, and a push reaches the game's screen. The SDK's
 * callbacks print their results. Its name is no test's, so a plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        ExampleActivity host = GameTestSupport.startHost();
        LanteVio.login(host, "2", "", "", "", host.loginCallback);
        GameTestSupport.waitFor(() -> host.loginInfo != null || host.loginFail != null);
        // The publisher's back office pushes a marquee to the player, through the MQTT broker
        String uid = host.loginInfo.getUid();
        GameTestSupport.waitFor(() -> GameTestSupport.server().listeners(uid) == 1);
        GameTestSupport.server().push(uid, "{'type':'marquee','message':'Double coins today'}");
        ArrayList<View> shown = new ArrayList<>();
        GameTestSupport.waitFor(() -> {
            host.getWindow().getDecorView().findViewsWithText(shown, "Double coins today", View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        System.out.println("push on screen: marquee \"" + ((TextView) shown.get(0)).getText() + "\"");
    }
}
