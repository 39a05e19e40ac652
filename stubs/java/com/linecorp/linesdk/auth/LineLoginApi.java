// Stand-in for the LINE Login SDK (not the real SDK): its login intent opens the stand-in login screen, whose result it reads.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        // The channel id is ignored; the real SDK needs it to log in to that LINE channel.
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return new Intent(context, LineAuthenticationActivity.class)
                .putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("No login result"));
        }
        LineProfile profile = null;
        if (data.hasExtra(LineAuthenticationActivity.EXTRA_USER_ID)) {
            // The test user has no picture and no status message.
            profile = new LineProfile(data.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID),
                    data.getStringExtra(LineAuthenticationActivity.EXTRA_DISPLAY_NAME), null, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(data.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN))),
                profile, null);
    }
}
