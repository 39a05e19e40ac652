/*
 * Ends the pay flow once acknowledging is done. Code 1 hands the held purchase to
 * BillingTool.notifySuccess. Any other code passes the code and message to notifyResult with no
 * purchase.
 */
package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;

/**
 * Ends a pay() after its purchase is acknowledged: success with the purchase, else the failure.
 */
class PayAcknowledgeCallback implements PurchaseCallback {
    final BillingTool tool;
    final Purchase purchase;

    PayAcknowledgeCallback(BillingTool tool, Purchase purchase) {
        this.tool = tool;
        this.purchase = purchase;
    }

    @Override
    public void onResult(int code, String message) {
        // Only 1 counts as success; -1 or any other value takes the failure path.
        if (code == 1) {
            tool.notifySuccess(purchase);
        } else {
            tool.notifyResult(code, message, null);
        }
    }
}
