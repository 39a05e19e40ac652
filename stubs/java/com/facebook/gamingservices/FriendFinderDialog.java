// Stand-in for the Facebook Gaming Services SDK (not the real SDK): the friend finder closes with success.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;

public class FriendFinderDialog extends FacebookDialogBase<FriendFinderDialog.Result> {
    public FriendFinderDialog(Activity activity) {
        super(64214);
    }

    public void show() {
        // Reports success without opening any screen, unlike the real dialog.
        succeed(new Result());
    }

    public static final class Result {
    }
}
