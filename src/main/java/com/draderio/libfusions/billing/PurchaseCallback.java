package com.draderio.libfusions.billing;

/**
 * 支付结果回调接口
 * 用于处理支付结果的回调
 */
public interface PurchaseCallback {
    /**
     * 支付结果回调方法
     * @param code 结果代码
     * @param message 结果消息
     */
    void onResult(final int code, String message);
}
