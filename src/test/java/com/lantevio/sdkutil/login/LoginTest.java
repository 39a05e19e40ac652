/*
 * Drives the SDK's login dialog from ExampleActivity. Each test triggers LanteVio calls, then
 * clicks and types into views, looked up by resource name, in whichever fragment is on top of
 * LoginViewDialogFrame. It checks the LoginInfo delivered to an Answer against the StubServer's
 * records (tokens, accounts, oauthUsers) and against the first account row saved in AccountCache.
 * The Answers are reused across logins by resetting answered, and assertLoggedIn waits on them.
 * screen() and click() are public so SplUtilTest can drive the same dialog.
 */
package com.lantevio.sdkutil.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.lantevio.example.ExampleActivity;
import com.lantevio.sdkutil.GameTestSupport;
import com.lantevio.sdkutil.GameTestSupport.Answer;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.FbUserInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.fusion.GoogleLoginActivity;
import com.lantevio.sdkutil.login.first.FirstLoginFragment;
import com.lantevio.sdkutil.login.phone.PhoneLoginFragment;
import com.lantevio.sdkutil.login.second.select.SwitchLoggedinAccountFragment;
import com.lantevio.sdkutil.login.visitor.VisitorRegisterFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lantevio.sdkutil.login.wyaccount.changepwd.ChangePwdFragment;
import com.lantevio.sdkutil.utils.PasswordEncryptor;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.view.LoggingInDialog;
import com.lantevio.server.StubServer;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The login dialog and its ways in, from the example host against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final StubServer server = GameTestSupport.server();

    // The screen on top in the login dialog, when it is open (get() makes a new dialog when none is)
    public static Fragment screen() {
        // isInitialized is checked first so that asking never creates a dialog. The result is null
        // when no dialog is open or when the "wy_content_fl" container holds no fragment.
        return !LoginViewDialogFrame.isInitialized ? null : LoginViewDialogFrame.get().getChildFragmentManager().findFragmentById(ResUtils.getResId("wy_content_fl", "id"));
    }

    private static View view(String id) {
        // If no dialog is open, screen() returns null and this throws NullPointerException.
        return screen().getView().findViewById(ResUtils.getResId(id, "id"));
    }

    public static void click(String id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(view(id).performClick());
    }

    private static void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static void assertToast(String name) {
        // Compares only the latest toast against the named string resource, so any toast shown
        // after the expected one keeps the wait going.
        GameTestSupport.waitFor(() -> ResUtils.getString(ResUtils.getResId(name, "string")).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    // The game's login with no account saved on the device: the first-login chooser opens
    private static Answer<LoginInfo> openChooser(ExampleActivity host) {
        AccountCache.delete(null, null);
        Answer<LoginInfo> login = new Answer<>();
        // The Answer is returned unawaited so the caller can pick a way in first.
        LanteVio.login(host, login);
        GameTestSupport.waitFor(() -> screen() instanceof FirstLoginFragment);
        GameTestSupport.pause();
        return login;
    }


    // The game got the server's uid and token, the SDK keeps them, and the dialog closed
    private void assertLoggedIn(Answer<LoginInfo> login) {
        login.await();
        assertNull(login.fail);
        // server.tokens maps each token it issued to its uid. For example, if token "abc" was
        // issued to uid "5", get("abc") must equal "5"; a token belonging to another uid fails.
        assertEquals(server.tokens.get(login.value.getToken()), login.value.getUid());
        assertEquals(login.value.getUid(), SdkConfig.uid);
        assertEquals(login.value.getToken(), SdkConfig.token);
        assertFalse(LoginViewDialogFrame.isInitialized);
    }

    // The "logging in" dialog once it has shown
    private static LoggingInDialog loggingIn() {
        // Other dialogs may be showing too, so the search filters by type, waits for one to
        // appear, then returns the first match.
        GameTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoggingInDialog));
        return (LoggingInDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoggingInDialog).findFirst().get();
    }

    // Runs the sign-in screen that the caller started for a result, and hands its result back
    private static void signIn(Activity caller, Class<? extends Activity> screen) {
        Intent intent;
        // Drains the queue of Activities started for a result, skipping intents without a
        // component or of another class. If the queue runs out, the null entry throws
        // NullPointerException.
        do {
            intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
        // The sign-in screen is built and run here, and its result code and intent go back to the
        // caller's onActivityResult under the same request intent.
        Activity signIn = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(caller).receiveResult(intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    private static AccountInfo savedAccount() {
        // Returns the first row of the account cache, or null when it is empty; the cursor is
        // closed even if reading the row throws.
        AccountCursor cursor = new AccountCursor(AccountCache.queryAccounts());
        try {
            return cursor.moveToFirst() ? cursor.getAccountInfo() : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void chooserWithNoSavedAccountAndAGuestGetsANewAccount() {
        ExampleActivity host = GameTestSupport.startHost();
        // The permission is granted before the guest screen, whose tip is later expected to read
        // wy_capture_saved.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Answer<LoginInfo> login = openChooser(host);
        // Unticking the agreement stops every way in
        click("wy_user_privacy_select_iv");
        click("wy_visitor_login_iv");
        assertEquals(ResUtils.getString(ResUtils.getResId("wy_please_check_agreement", "string")), ShadowToast.getTextOfLatestToast());
        click("wy_user_privacy_select_iv");
        click("wy_visitor_login_iv");
        // The guest fragment shows before the server's reply fills in the account, so the test
        // waits for non-empty text too.
        GameTestSupport.waitFor(() -> screen() instanceof VisitorRegisterFragment && text("xx_account_tv").length() > 0);
        String name = text("xx_account_tv");
        String password = text("wy_pwd_tv");
        assertEquals(ResUtils.getString(ResUtils.getResId("wy_capture_saved", "string")), text("wy_tips_tv"));
        assertLoggedIn(login);
        StubServer.Account account = server.accounts.get(login.value.getUid());
        assertEquals(account.name, name);
        assertEquals(account.password, password);
        assertEquals(ResUtils.getString(ResUtils.getResId("wy_login_type_visitor", "string")), savedAccount().getLoginType());

        // Guest again, after a switch: the saved guest logs in by its token; the server asks to bind a
        // phone, which the player said not to remind of today, so the dialog just closes
        String noRemind = ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string"));
        // The no-remind flag, stamped with the current time, together with the server's next login
        // action "mobile", sets up a bind request that the dialog skips.
        SpUtils.getInstance().putBoolean(noRemind, true);
        SpUtils.getInstance().put("key_no_remind_again_time", System.currentTimeMillis());
        server.addNextLoginAction("mobile", false);
        // Resetting answered lets assertLoggedIn wait for the next login on the same Answer.
        login.answered = false;
        LanteVio.switchAccount();
        GameTestSupport.waitFor(() -> screen() instanceof SwitchLoggedinAccountFragment);
        click("wy_other_login_way_iv");
        GameTestSupport.waitFor(() -> screen() instanceof FirstLoginFragment);
        GameTestSupport.pause();
        click("wy_visitor_login_iv");
        assertLoggedIn(login);
        assertEquals(account.id, login.value.getUid());
        // The actions still report "mobile" even though no reminder is shown.
        assertEquals("mobile", login.value.getActions());
        // Cleared so the next section's guest sees the bind request.
        SpUtils.getInstance().putBoolean(noRemind, false);

        // A new guest, asked to bind a phone, whose game's Activity ends during the countdown: the
        // countdown ends with it
        ActivityController<ExampleActivity> game = GameTestSupport.buildHost();
        openChooser(GameTestSupport.startHost(game));
        server.addNextLoginAction("mobile", false);
        click("wy_visitor_login_iv");
        GameTestSupport.waitFor(() -> screen() instanceof VisitorRegisterFragment && text("xx_account_tv").length() > 0);
        // Destroys the game's Activity while the bind countdown runs, then waits 4 seconds of wall
        // time. Closing the dialog must then succeed and leave it uninitialized.
        game.pause().stop().destroy();
        long end = System.currentTimeMillis() + 4000;
        GameTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        LanteVioHandler.closeLoginDialog();
        assertFalse(LoginViewDialogFrame.isInitialized);
    }

    @Test
    public void savedAccountLogsInByTokenAfterTheDelay() {
        ExampleActivity host = GameTestSupport.startHost();
        // The Facebook login saves an account, so the next login takes the saved-account path with
        // the logging-in dialog.
        String uid = GameTestSupport.loginByFacebook(host).getUid();
        Answer<LoginInfo> login = new Answer<>();
        LanteVio.login(host, login);
        LoggingInDialog loggingIn = loggingIn();
        assertTrue(loggingIn.isShowing());
        assertLoggedIn(login);
        assertEquals(uid, login.value.getUid());
        assertFalse(loggingIn.isShowing());
        // The float ball shows over the game again
        ViewGroup content = host.findViewById(android.R.id.content);
        boolean ball = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Passes if any child of the content view is a visible FloatingMagnetView.
            ball |= content.getChildAt(i) instanceof FloatingMagnetView && content.getChildAt(i).getVisibility() == View.VISIBLE;
        }
        assertTrue(ball);
    }

    @Test
    public void switchAccountWhileLoggingInStopsTheTokenLogin() {
        ExampleActivity host = GameTestSupport.startHost();
        AccountCache.delete(null, null);
        // Login type "1" with empty strings logs in the account kept as guest; the test waits
        // until its row is saved.
        LanteVio.login(host, "1", "", "", "", new Answer<>());
        GameTestSupport.waitFor(() -> savedAccount() != null);
        String guest = savedAccount().getAccount();
        String uid = GameTestSupport.loginByFacebook(host).getUid();
        // One second after the switch, the token count is unchanged and the game has no answer,
        // which shows the token login never reached the server.
        int tokens = server.tokens.size();
        Answer<LoginInfo> login = new Answer<>();
        LanteVio.login(host, login);
        loggingIn().findViewById(ResUtils.getResId("wy_switch_account_btn", "id")).performClick();
        GameTestSupport.waitFor(() -> screen() instanceof SwitchLoggedinAccountFragment);
        // The switch screen shows the account in the cache's first row.
        assertEquals(savedAccount().getAccount(), text("xx_account_tv"));
        long end = System.currentTimeMillis() + 1000;
        GameTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(login.answered);
        assertEquals(tokens, server.tokens.size());
        // The player picks the guest from the list, then deletes it: the login takes the account left
        click("wy_switch_account_ll");
        RecyclerView list = (RecyclerView) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        GameTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(guest, text("xx_account_tv"));
        click("wy_switch_account_ll");
        GameTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(ResUtils.getResId("wy_clear_btn", "id")).performClick());
        // The switch screen logs in with the saved account's name and password
        click("wy_login_btn");
        assertLoggedIn(login);
        assertEquals(uid, login.value.getUid());
    }

    @Test
    public void accountRegisterThenApiAccountLoginPicksItFromTheSavedList() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<LoginInfo> register = openChooser(host);
        // wk_account_login_iv opens the account form, and wy_switch_mode_tv puts it into register
        // mode.
        click("wk_account_login_iv");
        GameTestSupport.waitFor(() -> screen() instanceof WyAccountRegisterOrLoginFragment);
        click("wy_switch_mode_tv");
        // The server's account count makes the name new; with 3 accounts it is "player3".
        String name = "player" + server.accounts.size();
        type("wk_account_et", name);
        type("wy_pwd_et", "secret1");
        click("wy_login_btn");
        assertLoggedIn(register);
        assertEquals(name, server.accounts.get(register.value.getUid()).name);
        // The cache stores the password encrypted, not the plain "secret1".
        assertEquals(PasswordEncryptor.encrypt("secret1"), savedAccount().getPwd());

        // The game's account-only login ("4"): the saved account's switch screen, then the account form
        Answer<LoginInfo> login = new Answer<>();
        // Login type "4" opens the saved account's switch screen, and its close button is visible.
        LanteVio.login(host, "4", "", "", "", login);
        GameTestSupport.waitFor(() -> screen() instanceof SwitchLoggedinAccountFragment);
        assertEquals(View.VISIBLE, view("wy_close_btn").getVisibility());
        click("wy_other_login_way_iv");
        GameTestSupport.waitFor(() -> screen() instanceof WyAccountRegisterOrLoginFragment);
        // Position 0 of the account list is the account just registered, and picking it fills the
        // name field.
        click("wy_account_list_iv");
        RecyclerView list = (RecyclerView) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        GameTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(name, text("wk_account_et"));
        type("wy_pwd_et", "secret1");
        click("wy_login_btn");
        assertLoggedIn(login);
        assertEquals(register.value.getUid(), login.value.getUid());
    }

    @Test
    public void accountFormChecksItsFieldsAndShowsTheServersWrongPassword() {
        ExampleActivity host = GameTestSupport.startHost();
        // The Facebook login gives a real account name, so the form's checks pass it and only the
        // server rejects the password.
        String name = server.accounts.get(GameTestSupport.loginByFacebook(host).getUid()).name;
        Answer<LoginInfo> login = openChooser(host);
        click("wk_account_login_iv");
        GameTestSupport.waitFor(() -> screen() instanceof WyAccountRegisterOrLoginFragment);
        // The checks run in order: "ab" fails the account check, then the empty password is
        // refused, then the five-character "12345" fails the length check. The next password
        // passes every field check and reaches the server.
        type("wk_account_et", "ab");
        click("wy_login_btn");
        assertToast("wy_please_enter_correct_account");
        type("wk_account_et", name);
        click("wy_login_btn");
        assertToast("wy_please_enter_the_pwd");
        type("wy_pwd_et", "12345");
        click("wy_login_btn");
        assertToast("wy_pwd_length");
        type("wy_pwd_et", "not-the-password");
        click("wy_login_btn");
        GameTestSupport.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password gives the game no answer and keeps the form open.
        assertFalse(login.answered);
        assertTrue(screen() instanceof WyAccountRegisterOrLoginFragment);
    }

    @Test
    public void phoneLoginWithTheSmsCodeTheServerSent() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<LoginInfo> login = openChooser(host);
        click("wy_mobile_login_iv");
        GameTestSupport.waitFor(() -> screen() instanceof PhoneLoginFragment);
        // With 2 accounts this is "+15551002"; dropping the first two characters types "5551002"
        // without the "+1".
        String phone = "+1555" + (1000 + server.accounts.size());
        type("wy_phone_num_et", phone.substring(2));
        click("wy_get_verification_code_btn");
        assertToast("wy_verification_code_sent");
        // Chooses a code that is never the one sent: "000001" if the server sent "000000",
        // otherwise "000000".
        type("wy_verification_code_et", "000000".equals(server.lastSmsCode(phone)) ? "000001" : "000000");
        click("wy_login_btn");
        GameTestSupport.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type("wy_verification_code_et", server.lastSmsCode(phone));
        click("wy_login_btn");
        assertLoggedIn(login);
        // The server names the account "mobile" plus the digits without "+", e.g.
        // "mobile15551002", while the cache keeps the "+".
        assertEquals("mobile" + phone.substring(1), server.accounts.get(login.value.getUid()).name);
        assertEquals(phone, savedAccount().getPhone());
    }

    @Test
    public void chooserSignsInWithFacebookLineAndGoogleThroughTheServersOauthLogin() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<LoginInfo> facebook = openChooser(host);
        click("wy_facebook_iv");
        assertLoggedIn(facebook);
        // oauthUsers is keyed "provider:userId" and maps to the uid the server gave that user.
        assertEquals(server.oauthUsers.get("facebook:" + LoginManager.TEST_USER_ID), facebook.value.getUid());

        Answer<LoginInfo> line = openChooser(host);
        click("wy_line_iv");
        signIn(host, LineAuthenticationActivity.class);
        assertLoggedIn(line);
        assertEquals(server.oauthUsers.get("line:" + LineAuthenticationActivity.TEST_USER_ID), line.value.getUid());

        // Google's logout in a fresh process, before any sign-in screen has run
        GoogleLoginActivity.gso = null;
        GoogleLoginActivity.showGoogleLogout(host);
        Answer<LoginInfo> google = openChooser(host);
        click("wy_google_iv");
        // The chooser starts GoogleLoginActivity, which in turn starts SignInHubActivity; signIn
        // hands that result back to the GoogleLoginActivity built here.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GoogleLoginActivity.class.getName(), intent.getComponent().getClassName());
        signIn(Robolectric.buildActivity(GoogleLoginActivity.class, intent).setup().get(), SignInHubActivity.class);
        assertLoggedIn(google);
        assertEquals(server.oauthUsers.get("google:" + SignInHubActivity.TEST_USER_ID), google.value.getUid());
        assertEquals(ResUtils.getString(ResUtils.getResId("wy_login_type_google", "string")), savedAccount().getLoginType());
    }

    @Test
    public void gameSignsInThroughFusionSdkLoginAndBindsFacebook() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<LoginInfo> fusion = new Answer<>();
        // The provider's user id becomes the oauthUsers key "google:google-user-7", and the
        // returned token is registered to the returned uid.
        LanteVio.fusionSdkLogin(host, "google", "game-client", "google-user-7", "google-token", fusion);
        fusion.await();
        assertEquals(server.oauthUsers.get("google:google-user-7"), fusion.value.getUid());
        assertEquals(fusion.value.getUid(), server.tokens.get(fusion.value.getToken()));

        // Binding asks for a login first; a guest then binds the Facebook test user
        Answer<FbUserInfo> bind = new Answer<>();
        LanteVio.fbBind(host, bind);
        // After only the fusion login, fbBind answers with the please-login-first message rather
        // than binding.
        assertEquals(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")), bind.await().fail);
        Answer<LoginInfo> guest = new Answer<>();
        LanteVio.login(host, "1", "", "", "", guest);
        guest.await();
        // The Facebook test user's entry is removed before binding, so the final Facebook login
        // can show that it now reaches the guest's uid.
        server.oauthUsers.remove("facebook:" + LoginManager.TEST_USER_ID);
        bind = new Answer<>();
        LanteVio.fbBind(host, bind);
        assertEquals(LoginManager.TEST_USER_ID, bind.await().value.getFbUid());
        // The bound account's fbBind field becomes "1".
        assertEquals("1", server.accounts.get(guest.value.getUid()).fbBind);
        assertEquals(guest.value.getUid(), GameTestSupport.loginByFacebook(host).getUid());
    }

    @Test
    public void switchAccountTheSwitchListenerAndLogout() {
        ExampleActivity host = GameTestSupport.startHost();
        Answer<LoginInfo> login = new Answer<>();
        LanteVio.login(host, "1", "", "", "", login);
        String guest = login.await().value.getUid();

        // The game switches: the saved account's switch screen, and from it another way in
        login.answered = false;
        LanteVio.switchAccount();
        GameTestSupport.waitFor(() -> screen() instanceof SwitchLoggedinAccountFragment);
        // Starting a switch clears the token.
        assertEquals("", SdkConfig.token);
        click("wy_other_login_way_iv");
        GameTestSupport.waitFor(() -> screen() instanceof FirstLoginFragment);
        GameTestSupport.pause();
        click("wy_facebook_iv");
        assertLoggedIn(login);
        assertNotEquals(guest, login.value.getUid());

        // A new password logs the game out (onLogout) and reopens the switch screen, which logs in with it
        boolean[] loggedOut = new boolean[1];
        // The listener sets a flag, and the change-password form is given the server's current
        // password for the account.
        LanteVio.setSwitchAccountListener(() -> loggedOut[0] = true);
        LanteVioHandler.openChangePassword();
        GameTestSupport.waitFor(() -> screen() instanceof ChangePwdFragment);
        type("wy_wy_old_pwd_tv", server.accounts.get(login.value.getUid()).password);
        type("wy_new_pwd_tv", "new-password");
        click("wy_finish_btn");
        // The change must both call the listener and reopen the switch screen, whose login uses
        // the new password.
        GameTestSupport.waitFor(() -> loggedOut[0] && screen() instanceof SwitchLoggedinAccountFragment);
        login.answered = false;
        click("wy_login_btn");
        assertLoggedIn(login);

        // Logging out clears the login; a second logout asks for a login first
        LanteVio.logout();
        // Logout clears the uid and shows a toast; a switch with no login only toasts and opens no
        // dialog.
        assertEquals("", SdkConfig.uid);
        assertToast("wy_please_login_exit");
        LanteVio.switchAccount();
        assertToast("wy_please_login_first");
        assertFalse(LoginViewDialogFrame.isInitialized);
    }
}
