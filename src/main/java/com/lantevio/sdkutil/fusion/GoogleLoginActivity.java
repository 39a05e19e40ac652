/*
 * Shows a Google sign-in screen, then hands the account id and id token to a login call chosen by
 * the request code in the launching intent. onCreate checks the client id, and init builds sign-in
 * options that ask for email, id and an id token for that client. signIn starts Google's screen
 * with a loading indicator, and onActivityResult finishes this screen and passes the result on, or
 * reports failure to LanteVioHandler.loginCallBack. showGoogleLogout signs out through the options
 * kept in the static gso.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.ICallBack;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.loading.GlobalLoadingUtil;

public class GoogleLoginActivity extends FragmentActivity {

    /**
     * Written by init and read by showGoogleLogout, so a logout uses the options of the last
     * sign-in in this process.
     */
    public static GoogleSignInOptions gso;
    public GoogleSignInClient mGoogleSignInClient;

    public static int GOOGLE_SIGNIN = 1001;
    public static int GOOGLE_DEFAULT_GAMES_SIGN_IN = 1002;
    public static int GOOGLE_SIGNIN_NO_UI = 1003;

    public static int ACTIVITY_RESULT_PURCHASE = 10001;

    /**
     * Read once, when the class is first loaded; a later change to FusionUtil's googleClientId is
     * not seen here.
     */
    public static String clientID = FusionUtil.getInstance().googleClientId;

    public static GoogleSignInClient googleSignInClient;
    public int mRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId("wy_activity_login", "layout"));
        // A recreated screen waits for the sign-in it started before
        if (!TextUtils.isEmpty(clientID) && savedInstanceState == null) {
            init();
        } else if (TextUtils.isEmpty(clientID)) {
            if (LanteVioHandler.loginCallBack != null) {
                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")));
            }
            finish();
        }
        // 读取调用方传入的请求码
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, which routes the result to fusionLogin.
            mRequestCode =  getIntent().getIntExtra("requestCode",0);
        }
    }

    private void init() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestIdToken(clientID).build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        signIn();
    }

    public static void showGoogleLogout(Activity activity) {
        // gso is null until a sign-in screen has run in this process; the default options sign out too
        googleSignInClient = GoogleSignIn.getClient(activity, gso != null ? gso : GoogleSignInOptions.DEFAULT_SIGN_IN);

        googleSignInClient
                .signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }


    public void signIn() {
        // 开始 ActivityForResult (Google Intent)
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result always comes back under GOOGLE_DEFAULT_GAMES_SIGN_IN, whatever mRequestCode
        // holds; mRequestCode only picks the login call afterwards.
        startActivityForResult(signInIntent, GOOGLE_DEFAULT_GAMES_SIGN_IN);
        startWaiting();
    }

    private void startWaiting() {
        GlobalLoadingUtil.getInstance().show(this);
    }

    private void stopWaiting() {
        GlobalLoadingUtil.getInstance().stop();
    }

    // Google Activity (有反馈)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("google onActivityResult: " + requestCode + " " + resultCode + "  " + data);
        if (requestCode == GOOGLE_DEFAULT_GAMES_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Result code 2 goes back to the launching activity before the login call is made.
                setResult(2);
                finish();

                // GOOGLE_SIGNIN_NO_UI (1003) sends the token to Api.googleLoginApi; any other
                // value, including the default 0, goes to FusionUtil.fusionLogin.
                if (mRequestCode == GOOGLE_SIGNIN_NO_UI) {
                    Api.getInstance().googleLoginApi(null, "google", clientID, account.getId(), account.getIdToken());
                } else {
                    // fusion login
                    FusionUtil.getInstance().fusionLogin(null, "google", clientID, account.getId(), account.getIdToken());
                }
            } catch (ApiException e) {
                LogUtils.debug("google signInResult:failed code=" + e.getStatusCode());
                ICallBack iCallBack = LanteVioHandler.loginCallBack;
                if (iCallBack != null) {
                    iCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:" + e);
                }
                finish();
            }
        }

        // Runs for every result, including other request codes, so the loading indicator from
        // startWaiting is dismissed each time.
        stopWaiting();
    }
}
