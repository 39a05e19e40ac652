/*
 * Links a Popup view and model by registering itself with the view; start does no work.
 */
package com.lantevio.sdkutil.subscribe.MqttPopup.dialog;

public class PopupPresenter implements Popup.Presenter {

    private Popup.Model mModel;
    private Popup.View mView;

    public PopupPresenter(Popup.View view, Popup.Model model) {
        mView = view;
        mModel = model;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
