/*
 * Walks the SDK's account screens the way a player would: it types into fields and taps views on
 * whatever screen is on top of the login dialog, then checks the toasts, the game's callbacks and
 * the records of the shared StubServer. The helpers at the end look up the top screen again each
 * time, because a tap can replace that screen. Requests are answered asynchronously, so every wait
 * goes through GameTestSupport.waitFor, which runs the main looper.
 */
package com.lantevio.sdkutil;

import static android.os.Looper.getMainLooper;
import static com.lantevio.sdkutil.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.login.LoginViewDialogFrame;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens: bind phone, real name, passwords, customer service and the
 * first-login screen's pages, from the example host through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * There is one server per JVM; its accounts, SMS codes and login actions carry over from
     * earlier tests.
     */
    private final StubServer server = GameTestSupport.server();

    @Test
    public void mobileBindAsksThenBindsThePhoneWithItsSmsCode() {
        ExampleActivity host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        Answer<String> bind = new Answer<>();
        // An empty number opens the bind screen without a number filled in.
        LanteVio.mobileBind(host, "", bind);
        click(R.id.wy_bind_phone_btn);
        // An empty number is refused before any request
        click(R.id.wy_get_verification_code_btn);
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // The SDK adds the +1 country prefix: "5550101" typed here is recorded by the server under
        // "+15550101".
        type(R.id.wy_phone_num_et, "5550101");
        click(R.id.wy_get_verification_code_btn);
        // The code is requested from the server, so the test waits for the toast instead of
        // reading it at once.
        waitFor(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastSmsCode("+15550101");
        // One extra digit makes the code wrong; the failure goes to the game's callback.
        type(R.id.wy_verification_code_et, code + "1");
        click(R.id.wy_finish_btn);
        assertEquals("wrong verification code", bind.await().fail);
        // Resets the flag so that the next await waits for the second answer instead of returning
        // the first at once.
        bind.answered = false;
        type(R.id.wy_verification_code_et, code);
        click(R.id.wy_finish_btn);
        assertEquals("Phone bound", bind.await().value);
        // Binding closes the login dialog, and the server marks the account as bound with "1".
        assertFalse(LoginViewDialogFrame.isInitialized);
        assertEquals("1", server.accounts.get(info.getUid()).mobileBind);
    }

    @Test
    public void getVerificationCodeAnswersTheGame() {
        GameTestSupport.startHost();
        Answer<String> sms = new Answer<>();
        // Waits past the fast-click window that an earlier call may have opened.
        GameTestSupport.pause();
        LanteVio.getVerificationCode("+44", "+447700900123", sms);
        assertEquals("Verification code sent", sms.await().value);
        assertNotNull(server.lastSmsCode("+447700900123"));
        GameTestSupport.pause();
        // "+4477" is refused as an invalid number. answered is still true from the first call, so
        // fail is read directly; the test therefore expects this refusal before the call returns.
        LanteVio.getVerificationCode("+44", "+4477", sms);
        assertEquals("Please enter a valid phone number", sms.fail);
    }

    @Test
    public void forcedBindAndRealNameActionsOfALoginOpenTheirScreens() {
        ExampleActivity host = GameTestSupport.startHost();
        GameTestSupport.loginByFacebook(host);
        // Queues forced mobile and real-name actions for the next login; the fusionSdkLogin below
        // is that login.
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
        // This number and the next one differ only in their last character; the SDK refuses the
        // first with a toast and accepts the second.
        type(R.id.wy_real_id_card_et, "110105194912310021");
        click(R.id.wy_finish_btn);
        assertEquals("Please enter a valid name and ID card number", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_real_id_card_et, "11010519491231002X");
        click(R.id.wy_finish_btn);
        waitFor(() -> !LoginViewDialogFrame.isInitialized);
        assertEquals("Real name verified", ShadowToast.getTextOfLatestToast());
        // The server keeps the real name under the uid of the current login.
        assertEquals("Li Lei", server.realNames.get(SdkConfig.uid).get("name").getAsString());
    }

    @Test
    public void changePasswordFromTheSidePanelChecksTheOldOne() {
        ExampleActivity host = GameTestSupport.startHost();
        LoginInfo info = GameTestSupport.loginByFacebook(host);
        StubServer.Account account = server.accounts.get(info.getUid());
        LanteVioHandler.openChangePassword();
        // The screen opens with the logged-in account's name filled in.
        assertEquals(account.name, text(R.id.wy_account_tv));
        type(R.id.wy_wy_old_pwd_tv, account.password);
        // "short" has five characters, so it is refused locally before any request.
        type(R.id.wy_new_pwd_tv, "short");
        click(R.id.wy_finish_btn);
        assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_wy_old_pwd_tv, "not-the-password");
        type(R.id.wy_new_pwd_tv, "new-password");
        click(R.id.wy_finish_btn);
        // The old password is checked by the server, so its refusal comes back asynchronously.
        waitFor(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.wy_wy_old_pwd_tv, account.password);
        // The new-password field still holds "new-password" from the previous try.
        click(R.id.wy_finish_btn);
        waitFor(() -> !LoginViewDialogFrame.isInitialized);
        // The server stores the password as PasswordEncryptor encrypts it, not as plain text.
        assertEquals(PasswordEncryptor.encrypt("new-password"), account.password);
    }

    @Test
    public void forgotPasswordOnTheAccountFormResetsItByPhone() {
        ExampleActivity host = GameTestSupport.startHost();
        StubServer.Account account = server.accounts.get(GameTestSupport.loginByFacebook(host).getUid());
        // Links the phone number to the account, so that the reset can find the account by the
        // number.
        server.phoneAccounts.put("+15550103", account.id);
        // The game's account login, no account saved: the account form opens
        AccountCache.delete(null, null);
        // Login type "4" with empty fields opens the account form.
        LanteVio.login(host, "4", "", "", "", new Answer<>());
        click(R.id.wy_forget_pwd_tv);
        type(R.id.wy_phone_num_et, "5550103");
        click(R.id.wy_get_verification_code_btn);
        waitFor(() -> server.lastSmsCode("+15550103") != null);
        type(R.id.wy_verification_code_et, server.lastSmsCode("+15550103"));
        type(R.id.wy_pwd_et, "short");
        click(R.id.wy_finish_btn);
        assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
        type(R.id.wy_pwd_et, "recovered");
        click(R.id.wy_finish_btn);
        // The result screen appears after the server answers; it shows the account name and the
        // new password as typed.
        waitFor(() -> text(R.id.wy_account_tv).length() > 0);
        assertEquals(account.name, text(R.id.wy_account_tv));
        assertEquals("recovered", text(R.id.wy_password_tv));
        assertEquals(PasswordEncryptor.encrypt("recovered"), account.password);
        // back on the account form, with the account filled in
        click(R.id.wy_return_login_btn);
        waitFor(() -> top().findViewById(R.id.wk_account_et) != null);
        assertEquals(account.name, text(R.id.wk_account_et));
    }

    @Test
    public void forgotPasswordOnTheChooserShowsCustomerServiceAndTheDiagnostics() {
        ExampleActivity host = GameTestSupport.startHost();
        AccountCache.delete(null, null);
        // Login without a type opens the chooser screen.
        LanteVio.login(host, new Answer<>());
        click(R.id.wy_forget_pwd_contact_customer);
        assertEquals("Customer service phone: +1 555 0100", text(R.id.wy_please_call_customer_phone_tv));
        // Only the phone line is shown on this page.
        assertEquals(View.GONE, top().findViewById(R.id.wy_please_call_customer_q_ll).getVisibility());
        click(R.id.wy_please_call_customer_phone_tv);
        // Tapping the number starts a dial intent, which Robolectric records instead of starting
        // it.
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+1 555 0100", dial.getDataString());
        // Three quick taps on the icon open the diagnostics (the device up for longer than their 2 s)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.wy_wy_customer_icon_iv);
        click(R.id.wy_wy_customer_icon_iv);
        // Two taps are not enough, so the diagnostics view is not there yet.
        assertNull(top().findViewById(R.id.wy_check_info_tv));
        click(R.id.wy_wy_customer_icon_iv);
        assertTrue(text(R.id.wy_check_info_tv).contains("run_env：release"));
        click(R.id.wy_close_check_info_tv);
        click(R.id.wy_back_login_btn);
        // Going back returns to the chooser, whose link is looked for again.
        waitFor(() -> top().findViewById(R.id.wy_forget_pwd_contact_customer) != null);
    }

    @Test
    public void theChoosersLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        ExampleActivity host = GameTestSupport.startHost();
        AccountCache.delete(null, null);
        LanteVio.login(host, new Answer<>());
        click(R.id.wy_user_agreement_select_tv);
        // Each link opens a page whose title tells which document it shows.
        assertEquals("User agreement", text(R.id.wy_title_tv));
        // Back returns to the chooser before the second link is tapped.
        click(R.id.wy_back_iv);
        click(R.id.wy_user_privacy_select_tv);
        assertEquals("Privacy policy", text(R.id.wy_title_tv));
    }

    // The screen on top in the login dialog, once one is shown
    private static View top() {
        // A one-element array carries the view out of the lambda, which cannot assign a local
        // variable.
        View[] top = new View[1];
        waitFor(() -> {
            // Reads nothing until the dialog exists and has a view; before that the container
            // counts as empty.
            View container = LoginViewDialogFrame.isInitialized && LoginViewDialogFrame.get().getView() != null
                    ? LoginViewDialogFrame.get().getView().findViewById(R.id.wy_content_fl) : null;
            int count = container == null ? 0 : ((ViewGroup) container).getChildCount();
            // The newest screen is the container's last child, so it is the one on top.
            top[0] = count == 0 ? null : ((ViewGroup) container).getChildAt(count - 1);
            return top[0] != null;
        });
        return top[0];
    }

    private static String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private static void type(int id, String text) {
        // Both helpers first wait for the view, because a screen appears only after the looper has
        // run.
        waitFor(() -> top().findViewById(id) != null);
        ((TextView) top().findViewById(id)).setText(text);
    }

    private static void click(int id) {
        waitFor(() -> top().findViewById(id) != null);
        top().findViewById(id).performClick();
    }
}
