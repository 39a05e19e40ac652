/*
 * Collects the result of one owned-purchases query into the map created by queryPurchases, keyed
 * by each purchase's first product ID, and hands the map to the waiting callback.
 */
package com.draderio.libfusions.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.draderio.libfusions.core.GameLogger;

import java.util.HashMap;
import java.util.List;

/**
 * 购买查询响应回调类
 * 处理购买记录查询的响应结果
 */
class PurchaseQueryListener implements PurchasesResponseListener {
    final BillingTool tool;
    final HashMap map;
    final PurchasesCallback callback;
    PurchaseQueryListener(BillingTool toolObj, HashMap mapObj, PurchasesCallback callbackObj){
        this.tool = toolObj;
        map = mapObj;
        callback = callbackObj;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // The response code is not checked: the callback gets whatever list came back, and an
        // empty list gives an empty map.
        GameLogger.debug(tool.tag, purchases.toString());
        for (Purchase purchase : purchases){
            String productId = purchase.getProducts().get(0);
            // Two purchases sharing a first product ID leave only the later one.
            map.put(productId, purchase);
        }
        if (callback != null){
            callback.onPurchases(map);
        }
    }
}
