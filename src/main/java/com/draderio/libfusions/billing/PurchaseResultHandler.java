/*
 * Middle step of consumeOwnedPurchase: after the acknowledgement it consumes the purchase on code
 * 1, or forwards any other code and message straight to the request code.
 */
package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;
import com.draderio.libfusions.core.JsCallbackSender;

/**
 * 支付结果处理回调类
 * 处理订单确认后的消耗流程
 */
class PurchaseResultHandler implements PurchaseCallback {
    final ConsumeMatchingPurchase matcher;
    final Purchase purchase;

    PurchaseResultHandler(ConsumeMatchingPurchase matcher, Purchase purchase) {
        this.matcher = matcher;
        this.purchase = purchase;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 1) {
            // The consume result reaches the caller through PurchaseResultCallback.
            matcher.tool.consumePurchase(purchase, new PurchaseResultCallback(this));
        } else {
            JsCallbackSender.sendCodeMessage(matcher.requestCode, code, message);
        }
    }
}
