/*
 * Builds a create-order request from the payment info and sends it through the shared Retrofit
 * client, handing the response body to the given observer.
 */
package com.lantevio.sdkutil.subscribe.MqttPopup.dialog;

import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

public class PopupModel implements Popup.Model {

    
    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> iResult) {

        RetrofitUtils.getInstance().createOrder(RequestBuilder.getInstance().buildCreateOrderRequest(paymentInfo), iResult);
    }
}
