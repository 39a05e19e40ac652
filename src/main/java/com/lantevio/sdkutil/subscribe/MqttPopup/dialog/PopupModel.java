package com.lantevio.sdkutil.subscribe.MqttPopup.dialog;

import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.RetrofitUtils;

import f.c.c.a.i_2;
import f.c.e.f_2;

public class PopupModel implements Popup.Model {

    
    @Override
    public void createOrder(PaymentInfo paymentInfo, i_2<f_2> iResult) {

        RetrofitUtils.getInstance().createOrder(RequestBuilder.getInstance().build(paymentInfo), iResult);
    }
}
