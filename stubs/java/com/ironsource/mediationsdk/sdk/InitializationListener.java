// Stand-in for the IronSource SDK (not the real SDK): told when initialisation completes.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
