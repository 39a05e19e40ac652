/*
 * Runnable that asks Firebase Messaging for the device token and hands the asynchronous result to
 * a TokenResultListener, which stores it on the FirebaseHelper.
 */
package com.draderio.libfusions.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

class TokenFetchTask implements Runnable{
    final FirebaseHelper owner;
    TokenFetchTask(FirebaseHelper owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenResultListener(this));
    }
}
