/*
 * Presenter created by PayDialogFrame.showLocalPay; its constructor registers it on the fragment
 * through setPresenter, and start does nothing.
 */
package com.lantevio.sdkutil.pay.local;

public class LocalPayPresenterImpl implements LocalPayPresenter {

    private LocalPayView localPayView;

    public LocalPayPresenterImpl(LocalPayModel localPayModel, LocalPayView localPayView) {
        this.localPayView = localPayView;

        // 把当前presenter设置到view中
        localPayView.setPresenter(this);
    }

    @Override
    public void start() {
    }
}
