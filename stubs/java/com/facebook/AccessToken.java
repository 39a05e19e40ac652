// Stand-in for the Facebook SDK's access token (not the real SDK): the current token of the local test user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class AccessToken {
    /** How long a new or refreshed token stays valid. */
    public static final long LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // The token is only held in memory; the Facebook SDK also caches it and notifies
        // AccessTokenTrackers.
        current = accessToken;
    }

    public static synchronized boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }

    /**
     * Extends the current token's expiry, answering on the main thread after this returns. An
     * expired token can't be refreshed: the user has to log in again.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken old = getCurrentAccessToken();
                if (old == null || old.isExpired()) {
                    callback.OnTokenRefreshFailed(new FacebookException(old == null ? "No current access token" : "The access token has expired"));
                    return;
                }
                // The token string is kept and only the expiry moves sixty days ahead; the SDK
                // asks the Graph API for a new token.
                AccessToken refreshed = new AccessToken(old.token, old.applicationId, old.userId,
                        new Date(System.currentTimeMillis() + LIFETIME_MILLIS));
                setCurrentAccessToken(refreshed);
                callback.OnTokenRefreshed(refreshed);
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
