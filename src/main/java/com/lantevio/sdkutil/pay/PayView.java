/*
 * View side of the pay presenter; showLocalPay puts the pay-method screen up for an order id.
 */
package com.lantevio.sdkutil.pay;

import com.lantevio.sdkutil.base.BaseView;

public interface PayView extends BaseView<PayPresenter>{

    void showLocalPay(String orderId);
}
