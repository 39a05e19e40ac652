/*
 * The presenter contract for SDK screens: start() begins the presenter's work.
 */
package com.lantevio.sdkutil.base;

public interface BasePresenter {
    void start();
}
