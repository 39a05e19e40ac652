/*
 * Runs the delayed owned-purchase query after a user cancel and hands the results to
 * CancelPurchaseHandler.
 */
package com.draderio.libfusions.billing;

/**
 * 取消支付查询任务
 * 查询已取消的支付状态
 */
class CancelQueryTask implements Runnable {
    final BillingTool tool;
    CancelQueryTask(BillingTool tool) {
        this.tool = tool;
    }

    @Override
    public void run() {
        tool.queryPurchases(new CancelPurchaseHandler(this));
    }
}
