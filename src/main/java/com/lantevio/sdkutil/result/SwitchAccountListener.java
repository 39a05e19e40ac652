/*
 * Takes no arguments, so the listener gets no detail about the account.
 */
package com.lantevio.sdkutil.result;

/**
 * Told when the player logs out to switch account.
 */
public interface SwitchAccountListener {
    void onLogout();
}
