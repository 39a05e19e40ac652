/*
 * Collects the settings that MqttManager.connect copies into Paho's client and MqttConnectOptions.
 * Each setter returns this so calls can be chained, and the fields are package-private so
 * MqttManager reads them directly. Unset ints stay 0 and booleans false, and they are passed on as
 * they are: in Paho, a keepAlive of 0 turns pings off and a timeout of 0 waits without limit.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * What MqttManager.connect needs: the broker, the login and the session options. The same command
 * may be filled again with new values and connected again.
 */
public class ConnectCommand {
    /**
     * Together with the server URI, this decides whether connect reuses the existing client or
     * builds a new one.
     */
    String clientId;
    String server;
    /**
     * Always appended after a colon, so an unset port gives an address ending in ":0".
     */
    int port;
    String userName;
    String password;
    int keepAlive;
    int timeout;
    boolean cleanSession;
    boolean traceEnabled;
    MqttCallback messageListener;

    public ConnectCommand setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * A bare host, or a URI with its scheme ("ssl://host"); the port is added to either.
     */
    public ConnectCommand setServer(String server) {
        this.server = server;
        return this;
    }

    public ConnectCommand setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectCommand setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return this;
    }

    /**
     * Seconds between pings.
     */
    public ConnectCommand setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    /**
     * Seconds to wait for the connection.
     */
    public ConnectCommand setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    /**
     * Logs every action result and callback of the connection.
     */
    public ConnectCommand setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
        return this;
    }

    /**
     * Gets the pushed messages and the connection loss, on the main thread.
     */
    public ConnectCommand setMessageListener(MqttCallback messageListener) {
        this.messageListener = messageListener;
        return this;
    }
}
