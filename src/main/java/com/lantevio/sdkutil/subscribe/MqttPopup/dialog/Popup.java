/*
 * Declares the view, presenter and model contracts for a popup screen; the view shows a message
 * and the presenter adds nothing beyond BasePresenter.
 */
package com.lantevio.sdkutil.subscribe.MqttPopup.dialog;

import com.lantevio.sdkutil.base.BasePresenter;
import com.lantevio.sdkutil.base.BaseView;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;

import okhttp3.ResponseBody;
import io.reactivex.Observer;

public interface Popup {
    interface View extends BaseView<Presenter> {
        void showMsg(String msg);
    }

    interface Presenter extends BasePresenter {

    }

    interface Model {
        /**
         * Results arrive as the raw response body through an RxJava observer.
         */
        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> callback);
    }
}
