// Stand-in for the Adjust SDK (not the real SDK): receives the advertising id.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
