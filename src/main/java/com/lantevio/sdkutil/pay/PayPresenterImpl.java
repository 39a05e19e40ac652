/*
 * Presenter that PayDialogFrame creates and starts: it registers itself on the view, and start
 * asks the view for the local pay screen, passing LanteVioHandler.extraData as the order id.
 */
package com.lantevio.sdkutil.pay;

import com.lantevio.sdkutil.common.LanteVioHandler;

public class PayPresenterImpl implements PayPresenter {

    private PayView payView;

    public PayPresenterImpl(PayView payView, PayModel payModel) {
        this.payView = payView;

        // 把当前presenter设置到view中
        payView.setPresenter(this);
    }

    @Override
    public void start() {
        payView.showLocalPay(LanteVioHandler.extraData);
    }
}
