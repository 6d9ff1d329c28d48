/*
 * Holds WeChat Pay settings that Spring Boot binds from properties under the wxpay prefix through
 * each field's setter, and returns them unchanged through the getters. The class does no checking
 * or loading of its own.
 */
package com.zalvolio.pay.wxpay.entity;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信支付相关配置属性
 */
@ConfigurationProperties(prefix = "wxpay")
public class WxpayConfig {

    /**
     * Every field starts null and stays null unless its matching wxpay key is bound, so callers
     * must handle a missing value.
     */
    private String appId;
    /**
     * The path fields hold only strings; this class never opens or checks the files they name.
     */
    private String keyPath;
    private String certPath;
    private String certP12Path;
    private String platformCertPath;
    private String mchId;
    private String apiKey;
    private String apiKey3;
    private String domain;

    public String getAppId() {
        return appId;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getCertP12Path() {
        return certP12Path;
    }

    public String getPlatformCertPath() {
        return platformCertPath;
    }

    public String getMchId() {
        return mchId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiKey3() {
        return apiKey3;
    }

    public String getDomain() {
        return domain;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public void setCertP12Path(String certP12Path) {
        this.certP12Path = certP12Path;
    }

    public void setPlatformCertPath(String platformCertPath) {
        this.platformCertPath = platformCertPath;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiKey3(String apiKey3) {
        this.apiKey3 = apiKey3;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
