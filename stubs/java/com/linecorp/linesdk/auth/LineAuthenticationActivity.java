// Stand-in for the LINE Login SDK's login screen (not the real SDK): logs the local test user in and finishes.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    /** The LINE user id and name of the local test user. */
    public static final String TEST_USER_ID = "U00000000000000000000000000000001";
    public static final String TEST_USER_NAME = "LINE test user";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ACCESS_TOKEN = "accessToken";
    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_DISPLAY_NAME = "displayName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes at once with a random token and never cancels or fails; the real activity shows
        // LINE's login and waits for the user.
        Intent result = new Intent().putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString());
        // The profile is given only when the login asked for it.
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes != null && scopes.contains("profile")) {
            result.putExtra(EXTRA_USER_ID, TEST_USER_ID).putExtra(EXTRA_DISPLAY_NAME, TEST_USER_NAME);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
