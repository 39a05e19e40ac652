package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

/**
 * 消耗匹配购买回调类
 * 查找并消耗指定商品的购买记录
 */
class ConsumeMatchingPurchase implements PurchasesCallback {
    final BillingTool tool;
    final String sku;
    final int requestCode;

    ConsumeMatchingPurchase(BillingTool className, String skuValue, int code) {
        this.tool = className;
        sku = skuValue;
        requestCode = code;
    }

    @Override
    public void onPurchases(HashMap<String, Purchase> purchaseList) {
        Purchase purchase = purchaseList.get(sku);
        // Acknowledgement comes before consumption. With no matching purchase, nothing is sent for
        // requestCode.
        if (purchase != null) {
            tool.acknowledgePurchase(purchase, new PurchaseResultHandler(this, purchase));
        }
    }
}
