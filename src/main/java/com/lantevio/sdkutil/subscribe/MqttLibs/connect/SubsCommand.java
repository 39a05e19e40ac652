/*
 * The chained setters store the arrays by reference, so changing an array after passing it in also
 * changes this command. If never set, both arrays stay null.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

/**
 * Topics to subscribe, each at the QoS of the same index.
 */
public class SubsCommand {
    int[] qos;
    String[] topics;

    public SubsCommand setQos(int[] qos) {
        this.qos = qos;
        return this;
    }

    public SubsCommand setTopics(String[] topics) {
        this.topics = topics;
        return this;
    }
}
