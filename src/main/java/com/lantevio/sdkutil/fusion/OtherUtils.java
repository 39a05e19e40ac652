/*
 * Holds two fusion checks behind a lazily created singleton: whether the configuration for a
 * fusion type is filled in, and a short poll of a server order's pay status.
 * checkOrderStateForChannel sends the order query. Its observer either calls
 * FusionUtil.fusionPayAction for a paid order or schedules the query again while the order is
 * unpaid. The retry count lives in the instance field checkTotal, so every order polled through
 * the singleton shares it.
 */
package com.lantevio.sdkutil.fusion;

import android.os.Handler;
import android.text.TextUtils;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class OtherUtils {

    /**
     * Counts consecutive unpaid replies; reset to 0 on payment or when the limit is reached.
     */
    private int checkTotal = 0;

    private static volatile OtherUtils sInstance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Types "1" and "2" need both id and key set, with neither equal to "0"; type "3" needs only a
     * FusionUtil appId; any other type returns false.
     */
    public boolean checkFusionParameter(String type) {
        switch (type) {
            case "1":
                return !TextUtils.isEmpty(SdkConfig.fusionType1Id) && !SdkConfig.fusionType1Id.equals("0") && !TextUtils.isEmpty(SdkConfig.fusionType1Key) && !SdkConfig.fusionType1Key.equals("0");
            case "2":
                return !TextUtils.isEmpty(SdkConfig.fusionType2Id) && !SdkConfig.fusionType2Id.equals("0") && !TextUtils.isEmpty(SdkConfig.fusionType2Key) && !SdkConfig.fusionType2Key.equals("0");
            case "3":
                return !TextUtils.isEmpty(FusionUtil.getInstance().appId);
            default:
                return false;
        }
    }

    public void checkOrderStateForChannel(final String orderId) {
        RetrofitUtils.getInstance().checkOrderState(RequestBuilder.getInstance().checkOrderParams(orderId), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody response) {
                super.onNext(response);
                try {
                    // A null body, a status other than "ok", a pay status other than "1" or "0",
                    // or an exception while reading ends the poll with no retry.
                    ResultCheckOrderBody body = getBody(ResultCheckOrderBody.class);
                    if (body != null) {
                        LogUtils.info(body.getStatus());
                        if (body.getStatus().equals("ok")) {
                            String payOrderId = body.getOrder().getId();
                            String orderState = body.getOrder().getPay_status();
                            if (orderState.equals("1")) {
                                FusionUtil.getInstance().fusionPayAction(payOrderId, "", "");
                                checkTotal = 0;
                            } else if (orderState.equals("0")) {
                                // Trace: the first two unpaid replies raise checkTotal to 1 and 2,
                                // and each schedules another query a second later. The third
                                // unpaid reply makes it 3, resets it and stops, so at most three
                                // queries run.
                                checkTotal++;
                                if (checkTotal < 3) {
                                    //每隔一秒再次验证一次,轮询3次
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkOrderStateForChannel(orderId);
                                        }
                                    }, 1000);
                                } else {
                                    checkTotal = 0;
                                }
                            }
                        } else {
                            LogUtils.info(body.getErrmsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.info("订单查询错误，请检查");
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }


}
