/*
 * After a delayed cancel check, looks up the pending product among owned in-app purchases. If it
 * is found, it is treated as a finished purchase; otherwise the cancel is reported with -1.
 */
package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

/**
 * 取消支付处理回调类
 * 处理取消支付时的订单确认逻辑
 */
class CancelPurchaseHandler implements PurchasesCallback {
    final CancelQueryTask cancelTask;

    CancelPurchaseHandler(CancelQueryTask queryTask) {
        this.cancelTask = queryTask;
    }

    @Override
    public void onPurchases(HashMap<String, Purchase> purchaseList) {
        Purchase purchase = purchaseList.get(cancelTask.tool.pendingSku);
        if (purchase != null) {
            cancelTask.tool.handlePurchase(purchase);
        } else {
            cancelTask.tool.notifyResult(-1, "取消支付", null);
        }
    }
}
