/*
 * Model that PayDialogFrame passes to PayPresenterImpl; it adds no behavior.
 */
package com.lantevio.sdkutil.pay;

public class PayModelImpl implements PayModel{
}
