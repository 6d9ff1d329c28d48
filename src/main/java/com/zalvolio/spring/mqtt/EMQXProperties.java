/*
 * Binds every setting under the "emqx" prefix into this bean through Spring Boot's setter binding,
 * and the getters hand the values to whatever code opens the MQTT connection. The nested Will
 * object is filled from the "emqx.will" sub-keys. Nothing is checked or defaulted here. A missing
 * int key stays 0, and a missing String, array or Boolean key stays null.
 */
package com.zalvolio.spring.mqtt;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * @description: Emqx属性配置类
 **/
@ConfigurationProperties(prefix = "emqx")
public class EMQXProperties {
    private String[] host;
    private String clientId;
    private String userName;
    private String password;
    /**
     * This uses the Boolean wrapper, so it stays null when the key is absent. Unboxing it to a
     * primitive in that case throws NullPointerException.
     */
    private Boolean automaticReconnect;
    /**
     * Both int fields fall back to 0 when their keys are missing, and no range is enforced.
     */
    private int connectionTimeout;
    private int keepAliveInterval;

    /**
     * This annotation makes the binder treat Will as its own property group, so keys such as
     * emqx.will.topic and emqx.will.qos land in this object.
     */
    @NestedConfigurationProperty
    private Will will;

    public String[] getHost() {
        return host;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getAutomaticReconnect() {
        return automaticReconnect;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public Will getWill() {
        return will;
    }

    public void setHost(final String[] host) {
        this.host = host;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setAutomaticReconnect(final Boolean automaticReconnect) {
        this.automaticReconnect = automaticReconnect;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setKeepAliveInterval(final int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public void setWill(final Will will) {
        this.will = will;
    }

    /**
     * Holds the will message settings as plain values. The topic and payload are Strings and are
     * not encoded here.
     */
    public static class Will {
        private String topic;
        private String payload;
        /**
         * The qos value is taken as given and defaults to 0. No check limits it to the MQTT
         * levels.
         */
        private int qos;
        private Boolean retained;

        public String getTopic() {
            return topic;
        }

        public String getPayload() {
            return payload;
        }

        public int getQos() {
            return qos;
        }

        public Boolean getRetained() {
            return retained;
        }

        public void setTopic(final String topic) {
            this.topic = topic;
        }

        public void setPayload(final String payload) {
            this.payload = payload;
        }

        public void setQos(final int qos) {
            this.qos = qos;
        }

        public void setRetained(final Boolean retained) {
            this.retained = retained;
        }
    }
}
