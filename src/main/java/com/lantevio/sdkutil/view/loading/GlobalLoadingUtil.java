/*
 * Shows one non-cancelable dialog holding a ProgressBar over an activity, and dismisses it again.
 * The single static instance keeps the dialog, so show and stop always act on the same spinner.
 */
package com.lantevio.sdkutil.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.ResUtils;

/**
 * The SDK's one waiting spinner, over the given activity. The game can turn it off with
 * LanteVio.isShowSdkLoading(false).
 */
public class GlobalLoadingUtil {
    private static final GlobalLoadingUtil sInstance = new GlobalLoadingUtil();
    private Dialog dialog;

    private GlobalLoadingUtil() {
    }

    public static GlobalLoadingUtil getInstance() {
        return sInstance;
    }

    public void show(Activity activity) {
        // Does nothing when SdkConfig.showSdkLoading is false, or when there is no activity or it
        // is finishing, because a dialog cannot be shown over a finishing activity.
        if (!SdkConfig.showSdkLoading || activity == null || activity.isFinishing()) {
            return;
        }
        // Dismisses a spinner that is already up, so a second show does not leave the earlier
        // dialog on screen.
        stop();
        dialog = new Dialog(activity, ResUtils.getResId("wy_my_dialog", "style"));
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void stop() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field lets the next show start fresh and makes repeated stops harmless.
            dialog = null;
        }
    }
}
