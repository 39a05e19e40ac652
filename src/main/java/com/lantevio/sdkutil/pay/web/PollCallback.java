/*
 * Bridges timer ticks to order queries: each message with what 1, sent by startPolling's
 * TimerTask, starts one queryOrderStatus call judged by a new PollResultCallback.
 */
package com.lantevio.sdkutil.pay.web;

import android.os.Handler;
import android.os.Message;

class PollCallback implements Handler.Callback {
    final CheckPayStatusFragment fragment;
    final String orderId;
    final int maxFails;

    PollCallback(CheckPayStatusFragment fragment, String orderId, int maxFails) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.maxFails = maxFails;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {


            fragment.queryOrderStatus(orderId, new PollResultCallback(this));

        }
        return true;
    }
}
