/*
 * Turns Play Billing's acknowledge response into PurchaseCallback's code and message. A response
 * code of OK gives 1. Any other code first logs the whole BillingResult under the tool's tag and
 * then gives -1.
 */
package com.draderio.libfusions.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.draderio.libfusions.core.GameLogger;

/**
 * Passes an acknowledge outcome on: 1 when Play acknowledged the purchase, else -1.
 */
class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    /**
     * Used only for its log tag.
     */
    final BillingTool tool;
    final PurchaseCallback listener;

    AcknowledgeCallback(BillingTool tool, PurchaseCallback listener) {
        this.tool = tool;
        this.listener = listener;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onResult(1, "确认订单成功");
        } else {
            GameLogger.debug(tool.tag, "acknowledge fail " + billingResult.toString());
            listener.onResult(-1, "确认订单失败");
        }
    }
}
