package com.lantevio.sdkutil;

import static android.os.Looper.getMainLooper;
import static com.lantevio.sdkutil.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.login.LoginViewDialogFrame;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens (jobs L8, L9): bind phone, real name, change password, from the example
 * host through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final StubServer server = GameTestSupport.server();
    // The last answer of a game callback: {success, failure}
    private final String[] answer = new String[2];

    @Test
    public void mobileBindAsksThenBindsThePhoneWithItsSmsCode() {
        ExampleActivity host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        LanteVio.mobileBind(host, "", result());
        click(R.id.wy_bind_phone_btn);
        // An empty number is refused before any request
        click(R.id.wy_get_verification_code_btn);
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_phone_num_et, "5550101");
        click(R.id.wy_get_verification_code_btn);
        waitFor(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastSmsCode("+15550101");
        type(R.id.wy_verification_code_et, code + "1");
        click(R.id.wy_finish_btn);
        waitFor(() -> answer[1] != null);
        assertEquals("wrong verification code", answer[1]);
        type(R.id.wy_verification_code_et, code);
        click(R.id.wy_finish_btn);
        waitFor(() -> answer[0] != null);
        assertEquals("Phone bound", answer[0]);
        assertFalse(LoginViewDialogFrame.isInitialized);
        assertEquals("1", server.accounts.get(info.getUid()).mobileBind);
    }

    @Test
    public void getVerificationCodeAnswersTheGame() {
        GameTestSupport.startHost();
        LanteVio.getVerificationCode("+44", "+447700900123", result());
        waitFor(() -> answer[0] != null);
        assertEquals("Verification code sent", answer[0]);
        assertNotNull(server.lastSmsCode("+447700900123"));
        // a later call, past the guard against fast repeats
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        LanteVio.getVerificationCode("+44", "+4477", result());
        assertEquals("Please enter a valid phone number", answer[1]);
    }

    @Test
    public void forcedBindAndRealNameActionsOfALoginOpenTheirScreens() {
        ExampleActivity host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        server.addNextLoginAction("mobile", true);
        server.addNextLoginAction("real_name", true);
        LanteVio.fusionSdkLogin(host, "facebook", "100000000000000", "fusion-user", "fusion-token", null);
        // The forced bind screen opens at once, without its close button
        type(R.id.wy_phone_num_et, "5550102");
        assertEquals(View.GONE, top().findViewById(R.id.wy_close_bing_phone_iv).getVisibility());
        click(R.id.wy_get_verification_code_btn);
        waitFor(() -> server.lastSmsCode("+15550102") != null);
        type(R.id.wy_verification_code_et, server.lastSmsCode("+15550102"));
        click(R.id.wy_finish_btn);
        // then the forced real-name screen
        waitFor(() -> top().findViewById(R.id.wy_real_id_card_et) != null);
        assertEquals(View.GONE, top().findViewById(R.id.wy_close_real_name_btn).getVisibility());
        type(R.id.wy_real_name_et, "Li Lei");
        type(R.id.wy_real_id_card_et, "110105194912310021");
        click(R.id.wy_finish_btn);
        assertEquals("Please enter a valid name and ID card number", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_real_id_card_et, "11010519491231002X");
        click(R.id.wy_finish_btn);
        waitFor(() -> !LoginViewDialogFrame.isInitialized);
        assertEquals("Real name verified", ShadowToast.getTextOfLatestToast());
        assertEquals("Li Lei", server.realNames.get(SdkConfig.uid).get("name").getAsString());
    }

    @Test
    public void changePasswordFromTheSidePanelChecksTheOldOne() {
        ExampleActivity host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        StubServer.Account account = server.accounts.get(info.getUid());
        LanteVioHandler.openPageType2();
        assertEquals(account.name, ((TextView) top().findViewById(R.id.wy_account_tv)).getText().toString());
        type(R.id.wy_wy_old_pwd_tv, account.password);
        type(R.id.wy_new_pwd_tv, "short");
        click(R.id.wy_finish_btn);
        assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_wy_old_pwd_tv, "not-the-password");
        type(R.id.wy_new_pwd_tv, "new-password");
        click(R.id.wy_finish_btn);
        waitFor(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.wy_wy_old_pwd_tv, account.password);
        click(R.id.wy_finish_btn);
        waitFor(() -> !LoginViewDialogFrame.isInitialized);
        assertEquals("f1086f68460b65771de50a970cd1242d", account.password);
    }

    private IResult<String> result() {
        return new IResult<String>() {
            @Override
            public void onSuccess(String msg) {
                answer[0] = msg;
            }

            @Override
            public void onFail(String msg) {
                answer[1] = msg;
            }
        };
    }

    // The screen on top in the login dialog, once one is shown
    private static View top() {
        View[] top = new View[1];
        waitFor(() -> {
            View container = LoginViewDialogFrame.isInitialized && LoginViewDialogFrame.get().getView() != null
                    ? LoginViewDialogFrame.get().getView().findViewById(R.id.wy_content_fl) : null;
            int count = container == null ? 0 : ((ViewGroup) container).getChildCount();
            top[0] = count == 0 ? null : ((ViewGroup) container).getChildAt(count - 1);
            return top[0] != null;
        });
        return top[0];
    }

    private static void type(int id, String text) {
        waitFor(() -> top().findViewById(id) != null);
        ((TextView) top().findViewById(id)).setText(text);
    }

    private static void click(int id) {
        waitFor(() -> top().findViewById(id) != null);
        top().findViewById(id).performClick();
    }
}
