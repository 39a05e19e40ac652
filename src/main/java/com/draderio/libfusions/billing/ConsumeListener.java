/*
 * Turns a consume response into 1 on OK or -1 otherwise and passes it to the ResultCallback given
 * to consumePurchase.
 */
package com.draderio.libfusions.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * 商品消耗结果回调类
 * 处理商品消耗的最终结果
 */
class ConsumeListener implements ConsumeResponseListener {
    final BillingTool tool;
    final ResultCallback callback;

    ConsumeListener(BillingTool tool, ResultCallback listener) {
        this.tool = tool;
        callback = listener;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            // The callback is called without a null check, so consumePurchase must receive a
            // non-null one; the purchase token is not used here.
            callback.onResult(1, "消耗商品成功");
        } else {
            callback.onResult(-1, "消耗商品失败");
        }
    }
}
