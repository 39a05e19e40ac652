/*
 * Model that PayDialogFrame.showLocalPay passes to LocalPayPresenterImpl; it adds no behavior.
 */
package com.lantevio.sdkutil.pay.local;

public class LocalPayModelImpl implements LocalPayModel {
}
