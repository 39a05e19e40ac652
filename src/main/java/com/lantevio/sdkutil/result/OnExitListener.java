/*
 * Takes no arguments, so the listener gets no detail about the exit.
 */
package com.lantevio.sdkutil.result;

/**
 * Told when the player confirms leaving the game.
 */
public interface OnExitListener {
    void onExit();
}
