package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

/**
 * Topics to subscribe, each at the QoS of the same index.
 */
public class SubsCommand {
    int[] mQos;
    String[] mTopic;

    public SubsCommand setmQos(int[] mQos) {
        this.mQos = mQos;
        return this;
    }

    public SubsCommand setmTopic(String[] mTopic) {
        this.mTopic = mTopic;
        return this;
    }
}
