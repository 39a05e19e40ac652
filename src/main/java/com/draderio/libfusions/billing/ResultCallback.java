package com.draderio.libfusions.billing;

/**
 * The consume chain's result, in the shape of PurchaseCallback.
 */
interface ResultCallback extends PurchaseCallback {
}
