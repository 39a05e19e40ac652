// Stand-in for the Facebook Login SDK (not the real SDK): logs the local test user in with a new token, and out.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    /** The request code that login callbacks are kept under. */
    public static final int REQUEST_CODE = 64206;
    /** The Facebook user id of the local test user. */
    public static final String TEST_USER_ID = "100000000000001";

    private static LoginManager instance;
    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Login results go to this callback, through the manager last registered here. */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbackManager = manager;
        manager.registerCallback(REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(callbackManager, permissions);
    }

    /**
     * Logs the local test user in with a new token, on the main thread after this returns: the
     * token becomes current, then manager's login callback gets it.
     */
    public void logIn(final CallbackManager manager, final Collection<String> permissions) {
        // Unlike the real SDK, no login screen opens and login never fails or is cancelled: the
        // fixed test user always gets a fresh token, and the permissions are only logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("LoginManager", "log in " + TEST_USER_ID + " with " + permissions);
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                        FacebookSdk.getApplicationId(), TEST_USER_ID,
                        new Date(System.currentTimeMillis() + AccessToken.LIFETIME_MILLIS));
                AccessToken.setCurrentAccessToken(token);
                if (manager != null) {
                    manager.postSuccess(REQUEST_CODE, new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
