/*
 * The view side of the pairing: a screen receives its presenter through setPresenter.
 */
package com.lantevio.sdkutil.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
