/*
 * Model contract for the pay presenter; it declares no methods.
 */
package com.lantevio.sdkutil.pay;

public interface PayModel {

}
