package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;
import com.draderio.libfusions.core.JsCallbackSender;

import java.util.HashMap;

/**
 * 消耗匹配购买回调类
 * 查找并消耗指定商品的购买记录
 */
class ConsumeMatchingPurchase implements PurchasesCallback {
    final BillingTool tool;
    final String sku;
    final int requestCode;

    ConsumeMatchingPurchase(BillingTool tool, String sku, int requestCode) {
        this.tool = tool;
        this.sku = sku;
        this.requestCode = requestCode;
    }

    @Override
    public void onPurchases(HashMap<String, Purchase> purchaseList) {
        Purchase purchase = purchaseList.get(sku);
        // Acknowledgement comes before consumption. With no matching purchase (or a failed query),
        // requestCode gets the consume failure.
        if (purchase != null) {
            tool.acknowledgePurchase(purchase, new PurchaseResultHandler(this, purchase));
        } else {
            JsCallbackSender.sendCodeMessage(requestCode, -1, "消耗商品失败");
        }
    }
}
