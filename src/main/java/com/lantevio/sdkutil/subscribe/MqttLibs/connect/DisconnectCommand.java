/*
 * Holds the quiesce time that MqttManager.disConnect passes to Paho; it is 0 when unset.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

public class DisconnectCommand {
    long quiesceTimeout;

    /**
     * Milliseconds left for work in flight before the connection closes.
     */
    public DisconnectCommand setQuiesceTimeout(long quiesceTimeout) {
        this.quiesceTimeout = quiesceTimeout;
        return this;
    }
}
