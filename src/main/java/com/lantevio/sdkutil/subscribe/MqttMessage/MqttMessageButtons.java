/*
 * Holds one button read from a push: its label and the Click it runs, both null when absent.
 */
package com.lantevio.sdkutil.subscribe.MqttMessage;

/**
 * A button of an alert push.
 */
public class MqttMessageButtons {
    private String label;
    private MqttMessageBody.Click click;

    public String getLabel() {
        return label;
    }

    public MqttMessageBody.Click getClick() {
        return click;
    }
}
