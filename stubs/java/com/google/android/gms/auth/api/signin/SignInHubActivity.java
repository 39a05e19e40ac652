// Stand-in for Google Sign-In's sign-in screen (not the real SDK): signs the local test user in and finishes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    /** The Google account id of the local test user. */
    public static final String TEST_USER_ID = "100000000000000000001";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra(EXTRA_ID, TEST_USER_ID);
        // An ID token is issued only for the server client id that asked for one.
        if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
            result.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
