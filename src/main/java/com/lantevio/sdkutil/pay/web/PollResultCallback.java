/*
 * Judges one poll outcome: a confirmed order ends the wait as a success, and failures add up in
 * the shared static failCount.
 */
package com.lantevio.sdkutil.pay.web;

import com.lantevio.sdkutil.result.IResult;

class PollResultCallback implements IResult<String> {
    final PollCallback pollCallback;

    PollResultCallback(PollCallback pollCallback) {
        this.pollCallback = pollCallback;
    }

    @Override
    public void onSuccess(String data) {
        pollCallback.fragment.paySuccess = true;
        pollCallback.fragment.finishPayment();
    }

    @Override
    public void onFail(String data) {

        //失败次数达到上限时，关闭支付状态页面
        CheckPayStatusFragment.failCount += 1;
        // Compared with ==, so the limit triggers once; e.g. maxFails 6 ends on the sixth failure,
        // then failCount returns to zero.
        if (CheckPayStatusFragment.failCount == pollCallback.maxFails) {
            pollCallback.fragment.finishPayment();
            CheckPayStatusFragment.failCount = 0;

        }

    }
}
