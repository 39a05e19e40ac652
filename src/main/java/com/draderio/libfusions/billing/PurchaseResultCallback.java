/*
 * Final step of consumeOwnedPurchase: sends the consume result code and message to the request
 * code held by the matching step.
 */
package com.draderio.libfusions.billing;

import com.draderio.libfusions.core.JsCallbackSender;

/**
 * 支付结果最终回调处理类
 */
class PurchaseResultCallback implements ResultCallback {
    final PurchaseResultHandler handler;
    PurchaseResultCallback(PurchaseResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(int code, String message) {
        JsCallbackSender.sendCodeMessage(handler.matcher.requestCode, code, message);
    }
}
