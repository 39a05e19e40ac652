/*
 * Holds one topic to unsubscribe, set by a chained setter; it stays null if never set.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

public class UnsubCommand {
    String topic;

    public UnsubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
