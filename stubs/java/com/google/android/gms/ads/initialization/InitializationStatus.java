// Stand-in for the Google Mobile Ads SDK (not the real SDK): the status of a finished initialisation (no adapters here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
