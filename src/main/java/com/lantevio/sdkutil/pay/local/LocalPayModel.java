/*
 * Model contract for the local pay presenter; it declares no methods.
 */
package com.lantevio.sdkutil.pay.local;

public interface LocalPayModel {
}
