/*
 * Delivers owned purchases as a map, so a caller finds one by product id rather than by position.
 */
package com.draderio.libfusions.billing;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;

/**
 * The owned in-app purchases, keyed by each purchase's first product id.
 */
public interface PurchasesCallback {
    void onPurchases(HashMap<String, Purchase> purchaseList);
}
