/*
 * Holds the subscribe reply, whose body adds a payload with the broker's address, login,
 * keep-alive, client id and topic list. Every value is text, so port, keep_alive and qos must be
 * parsed to numbers before an MQTT client can use them. Nothing has a default, so each value is
 * null unless the reply fills it.
 */
package com.lantevio.sdkutil.bean.result;

import java.util.List;

/**
 * The subscribe reply: the MQTT broker to connect to and the topics to take pushes from.
 */
public class ResultSubscribe {

    public static class ResultSubscribeBody extends ResultPublicBody {
        private ResultSubscribePayload payload;

        public ResultSubscribePayload getPayload() {
            return payload;
        }
    }

    public static class ResultSubscribePayload {
        private String type;
        private String ip;
        private String port;
        private String username;
        /**
         * username and password are held as plain strings for the broker connect.
         */
        private String password;
        private String keep_alive;
        private String client_id;
        private List<ResultSubscribePayloadTopics> topics;

        public String getType() {
            return type;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getKeep_alive() {
            return keep_alive;
        }

        public String getClient_id() {
            return client_id;
        }

        public List<ResultSubscribePayloadTopics> getTopics() {
            return topics;
        }
    }

    /**
     * unsubscribe "exit": the topic is left when the game goes to the background.
     */
    public static class ResultSubscribePayloadTopics {
        private String topic;
        /**
         * MQTT defines levels 0, 1 and 2, and the text is not checked here.
         */
        private String qos;
        private String unsubscribe;

        public String getTopic() {
            return topic;
        }

        public String getQos() {
            return qos;
        }

        public String getUnsubscribe() {
            return unsubscribe;
        }
    }
}
