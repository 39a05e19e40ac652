// Stand-in for Facebook Audience Network (not the real SDK): initialisation is immediate.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Only logs; nothing is set up.
        Log.d("AudienceNetworkAds", "initialized for " + context.getPackageName());
    }
}
