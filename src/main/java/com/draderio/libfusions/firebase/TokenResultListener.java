/*
 * Receives the result of the token request. On success it stores the token on the FirebaseHelper
 * reached through its TokenFetchTask and logs it; on failure it logs the exception message and
 * leaves the stored token as it was.
 */
package com.draderio.libfusions.firebase;

import com.draderio.libfusions.core.GameLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TokenResultListener implements OnCompleteListener<String> {
    final TokenFetchTask owner;
    TokenResultListener(TokenFetchTask owner){
        this.owner = owner;
    }
    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            String token = task.getResult();
            owner.owner.token = token;
            GameLogger.info(FirebaseHelper.TAG, "FCM Token: " + token);
        } else {
            GameLogger.debug(FirebaseHelper.TAG, "获取FCM Token失败:" + task.getException().getMessage());
        }
    }
}
