/*
 * Holds one publish request, filled by chained setters that each return this. The fields are
 * package-private, so code in this package reads them directly. If never set, qos stays 0 and
 * retained stays false.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

public class PubCommand {
    String message;
    int qos;
    String topic;
    boolean retained;

    /**
     * Sent as UTF-8.
     */
    public PubCommand setMessage(String message) {
        this.message = message;
        return this;
    }

    public PubCommand setQos(int qos) {
        this.qos = qos;
        return this;
    }

    public PubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public PubCommand setRetained(boolean retained) {
        this.retained = retained;
        return this;
    }
}
