// Stand-in for the Facebook Gaming Services SDK (not the real SDK): every request is sent, to no one (the test user has no friends).
package com.facebook.gamingservices;

import android.app.Activity;
import android.util.Log;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog extends FacebookDialogBase<GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(64213);
    }

    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "request: " + content);
        // Unlike the real dialog, no recipient picker opens: success comes with a random request
        // id and no recipients.
        succeed(new Result(UUID.randomUUID().toString(), new ArrayList<String>()));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
