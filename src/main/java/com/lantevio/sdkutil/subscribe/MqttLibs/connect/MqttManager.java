/*
 * Keeps a single MqttAsyncClient in a singleton and wraps its asynchronous calls. connect builds
 * or reuses the client; disconnect, publish, subscribe and unsubscribe then go to that same
 * client. Those calls throw MqttException with REASON_CODE_CLIENT_NOT_CONNECTED if connect was
 * never called. Every action listener and the message callback are wrapped so their calls run
 * through one Handler, and trace logging follows the flag from the last connect.
 */
package com.lantevio.sdkutil.subscribe.MqttLibs.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantevio.sdkutil.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * One MQTT connection over Paho's MqttAsyncClient. Paho calls back on its own threads, so every
 * action result and every MqttCallback call is posted to the main thread, where the callers
 * create Handlers and show dialogs.
 */
public class MqttManager {
    private static MqttManager instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    /**
     * Taken from the last ConnectCommand; post reads it for every later event, including those of
     * pub and subs.
     */
    private boolean traceEnabled;

    private MqttManager() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * Callbacks are delivered on this context's main thread.
     */
    public void setContext(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * A client made for another server or client id is closed and replaced by a new one.
     */
    public void connect(ConnectCommand command, IMqttActionListener listener) throws MqttException {
        String uri = (command.server.contains("://") ? command.server : "tcp://" + command.server) + ":" + command.port;
        // A client that matches both URI and client id is kept, so connecting again with the same
        // values reuses it.
        if (client != null && !(client.getServerURI().equals(uri) && client.getClientId().equals(command.clientId))) {
            client.close();
            client = null;
        }
        if (client == null) {
            // MemoryPersistence keeps in-flight QoS 1 and 2 messages only in memory, so they are
            // lost if the process ends.
            client = new MqttAsyncClient(uri, command.clientId, new MemoryPersistence());
        }
        traceEnabled = command.traceEnabled;
        // Set before connect so no early callback is missed; a null listener removes the old
        // callback from a reused client.
        client.setCallback(command.messageListener == null ? null : onMain(command.messageListener));
        MqttConnectOptions options = new MqttConnectOptions();
        // With an empty user name, neither the user name nor the password is sent, even if a
        // password was set.
        if (!TextUtils.isEmpty(command.userName)) {
            options.setUserName(command.userName);
            if (command.password != null) {
                options.setPassword(command.password.toCharArray());
            }
        }
        options.setKeepAliveInterval(command.keepAlive);
        options.setConnectionTimeout(command.timeout);
        options.setCleanSession(command.cleanSession);
        // Returns at once; the result reaches listener later on the Handler. The null is Paho's
        // user context, which is unused here.
        client.connect(options, null, onMain("connect", listener));
    }

    public void disConnect(DisconnectCommand command, IMqttActionListener listener) throws MqttException {
        // The client is neither closed nor cleared, so a later connect with the same URI and id
        // reuses it.
        client().disconnect(command.quiesceTimeout, null, onMain("disconnect", listener));
    }

    public void pub(PubCommand command, IMqttActionListener listener) throws MqttException {
        // The message string is sent as UTF-8 bytes.
        client().publish(command.topic, command.message.getBytes(StandardCharsets.UTF_8), command.qos, command.retained, null, onMain("publish", listener));
    }

    public void subs(SubsCommand command, IMqttActionListener listener) throws MqttException {
        client().subscribe(command.topics, command.qos, null, onMain("subscribe", listener));
    }

    public void unSub(UnsubCommand command, IMqttActionListener listener) throws MqttException {
        client().unsubscribe(command.topic, null, onMain("unsubscribe", listener));
    }

    /**
     * Checks only that a client exists, not that it is connected.
     */
    private MqttAsyncClient client() throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }

    /**
     * listener must not be null, because it is first dereferenced inside the posted Runnable, on
     * the main thread, rather than in the caller.
     */
    private IMqttActionListener onMain(final String action, final IMqttActionListener listener) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                post(action + " onSuccess", () -> listener.onSuccess(token));
            }

            @Override
            public void onFailure(IMqttToken token, Throwable throwable) {
                post(action + " onFailure " + throwable, () -> listener.onFailure(token, throwable));
            }
        };
    }

    private MqttCallback onMain(final MqttCallback callback) {
        return new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // Automatic reconnect is never set in the options, so after this the caller must
                // connect again.
                post("connectionLost " + cause, () -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                post("messageArrived " + topic, () -> {
                    // Thrown here, on the main thread, it would end the app rather than the connection.
                    try {
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        LogUtils.error("MqttManager messageArrived " + topic + ": " + e);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                post("deliveryComplete", () -> callback.deliveryComplete(token));
            }
        };
    }

    /**
     * All events go through one Handler, so they run in the order they were posted; a Handler
     * bound to the main looper keeps them off Paho's threads.
     */
    private void post(String event, Runnable runnable) {
        if (traceEnabled) {
            LogUtils.debug("MqttManager " + event);
        }
        mainHandler.post(runnable);
    }
}
