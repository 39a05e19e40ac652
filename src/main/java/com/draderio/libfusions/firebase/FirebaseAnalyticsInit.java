/*
 * Runnable posted by FirebaseHelper.startInit that fills the shared static analytics field; until
 * it runs, every FirebaseHelper logging call returns without logging anything.
 */
package com.draderio.libfusions.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.draderio.libfusions.core.GameTool;

class FirebaseAnalyticsInit implements Runnable{
    final FirebaseHelper owner;
    FirebaseAnalyticsInit(FirebaseHelper owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        FirebaseHelper.analytics = FirebaseAnalytics.getInstance(GameTool.getInstance().getContext());
    }
}
