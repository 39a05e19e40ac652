// Stand-in for the Facebook SDK (not the real SDK): only a field type here; the stand-in tracks no token changes.
package com.facebook;

/**
 * The SDK's tracker has an abstract onCurrentAccessTokenChanged; this one is empty.
 */
public abstract class AccessTokenTracker {
}
