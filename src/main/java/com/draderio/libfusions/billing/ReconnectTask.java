/*
 * Posted 500 ms after a disconnect; it restarts the same client's connection with the tool as
 * listener again.
 */
package com.draderio.libfusions.billing;

/**
 * Google Play重连任务
 * 在连接断开后延迟尝试重新连接
 */
class ReconnectTask implements Runnable {
    final BillingTool tool;
    ReconnectTask(BillingTool tool){
        this.tool = tool;
    }

    @Override
    public void run() {
        tool.client.startConnection(tool);
    }
}
