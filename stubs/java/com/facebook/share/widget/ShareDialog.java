// Stand-in for the Facebook Share SDK's dialog (not the real SDK): every share succeeds with a new post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareDialog extends FacebookDialogBase<Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(64207);
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Log.d("ShareDialog", mode + " share: " + content);
        // Unlike the real dialog, opens nothing and always succeeds with a random post id.
        succeed(new Sharer.Result(UUID.randomUUID().toString()));
    }

    public enum Mode {
        AUTOMATIC
    }
}
