package com.lantevio.sdkutil.utils;

import android.app.Dialog;
import android.text.TextUtils;

import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.init.SplUtil;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.view.CommonDialog;

final class UrlTools$1 implements CommonDialog.OnCloseListener {
    @Override
    public void onClick( Dialog dialog, boolean confirm ) {
        if (confirm) {
            FloatingMagnetView.removeFloatBallSidebar();
            SwitchAccountListener sSwitchAccountListener = LanteVio.sSwitchAccountListener;
            if (sSwitchAccountListener != null) {
                sSwitchAccountListener.onLogout();

                if (!TextUtils.isEmpty(SdkConfig.splSdkName) && SdkConfig.splSdkEnabled) {
                    SplUtil.notifySwitchAccount();
                }
            }
            if (SplUtil.autoSwitchLogin) {
                LanteVio.switchAccount();
            }

        }
        dialog.dismiss();
    }
}
