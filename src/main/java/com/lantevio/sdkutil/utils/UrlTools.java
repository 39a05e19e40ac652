/*
 * Runs the web page commands that need an activity. switchAccount shows a CommonDialog and, on
 * confirm, removes the float ball and hands the logout to the game and to LanteVio.
 */
package com.lantevio.sdkutil.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.init.SplUtil;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.view.CommonDialog;

/**
 * What a web page's command url asks of the SDK.
 */
public class UrlTools {

    /**
     * The switch-account url: asks the user, then logs out of the game and opens the login.
     */
    public static void switchAccount(Activity activity) {
        // Cancelable is true, so the back key closes the dialog without calling the listener, and
        // nothing changes.
        new CommonDialog(activity, true, ResUtils.getResId("wy_my_dialog", "style"),
                ResUtils.getString(ResUtils.getResId("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {
            @Override
            public void onClick( Dialog dialog, boolean confirm ) {
                if (confirm) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    SwitchAccountListener sSwitchAccountListener = LanteVio.sSwitchAccountListener;
                    if (sSwitchAccountListener != null) {
                        // The game hears onLogout only when it registered a listener. The
                        // secondary SDK is told only in that case, and only when it is named and
                        // enabled.
                        sSwitchAccountListener.onLogout();

                        if (!TextUtils.isEmpty(SdkConfig.splSdkName) && SdkConfig.splSdkEnabled) {
                            SplUtil.notifySwitchAccount();
                        }
                    }
                    // The login reopens only when SplUtil.autoSwitchLogin is set, whether or not a
                    // game listener exists.
                    if (SplUtil.autoSwitchLogin) {
                        LanteVio.switchAccount();
                    }

                }
                // Both buttons end here, so the dialog closes on cancel as well as after the
                // confirm steps.
                dialog.dismiss();
            }
        }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                .setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string")))
                .setTitle(ResUtils.getString(ResUtils.getResId("wy_is_switch_account", "string"))).show();
    }
}
