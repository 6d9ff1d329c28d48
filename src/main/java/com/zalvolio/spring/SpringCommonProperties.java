/*
 * Binds settings under the wys prefix into a tree of nested groups for response encryption,
 * servlet requests, logging, Swagger and scheduled jobs. responseEncrypt and logging are created
 * up front, so their defaults hold and their getters return non-null even when no key is set.
 * requestServletProperties, swagger and xXlJobConfig stay null until some key under them is bound.
 * Each nested type is a plain getter and setter holder, and DocType maps a config-friendly name to
 * a springfox DocumentationType.
 */
package com.zalvolio.spring;

import com.zalvolio.spring.controller.servlet.RequestServletProperties;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

import springfox.documentation.service.ParameterType;
import springfox.documentation.spi.DocumentationType;

/**
 * 基础springCloud配置属性
 */
@ConfigurationProperties(prefix = "wys")
public class SpringCommonProperties {
    /**
     * 响应数据加密配置
     */
    @NestedConfigurationProperty
    private ResponseEncrypt responseEncrypt = new ResponseEncrypt();

    /**
     * With no initializer this group is null unless a key under it is bound, so readers of
     * getRequestServletProperties must handle null. The same holds for swagger and xXlJobConfig.
     */
    @NestedConfigurationProperty
    private RequestServletProperties requestServletProperties;

    /**
     * 日志配置
     */
    @NestedConfigurationProperty
    private Logging logging = new Logging();

    /**
     * swagger 配置
     */
    @NestedConfigurationProperty
    private Swagger swagger;

    /**
     * 定时任务配置信息
     */
    @NestedConfigurationProperty
    private XXlJobConfig xXlJobConfig;

    /**
     * Returns the held object itself, so a caller that changes it changes the settings every other
     * reader sees.
     */
    public ResponseEncrypt getResponseEncrypt() {
        return responseEncrypt;
    }

    public RequestServletProperties getRequestServletProperties() {
        return requestServletProperties;
    }

    public Logging getLogging() {
        return logging;
    }

    public Swagger getSwagger() {
        return swagger;
    }

    public XXlJobConfig getXXlJobConfig() {
        return xXlJobConfig;
    }

    /**
     * Passing null here or to setLogging drops the built-in defaults, and the matching getter then
     * returns null.
     */
    public void setResponseEncrypt(ResponseEncrypt responseEncrypt) {
        this.responseEncrypt = responseEncrypt;
    }

    public void setRequestServletProperties(RequestServletProperties requestServletProperties) {
        this.requestServletProperties = requestServletProperties;
    }

    public void setLogging(Logging logging) {
        this.logging = logging;
    }

    public void setSwagger(Swagger swagger) {
        this.swagger = swagger;
    }

    public void setXXlJobConfig(XXlJobConfig xXlJobConfig) {
        this.xXlJobConfig = xXlJobConfig;
    }

    /**
     * enable is a Boolean, so an unset value stays null rather than false. port and
     * logRetentionDays are int and read 0 when not set.
     */
    public static class XXlJobConfig {
        private Boolean enable;
        private String adminAddresses;
        private String accessToken;
        private String appname;
        private String address;
        private String ip;
        private int port;
        private String logPath;
        private int logRetentionDays;

        /**
         * Returns null, not false, when enable was never bound, so unboxing it straight into a
         * boolean throws NullPointerException.
         */
        public Boolean getEnable() {
            return enable;
        }

        public String getAdminAddresses() {
            return adminAddresses;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAppname() {
            return appname;
        }

        public String getAddress() {
            return address;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public String getLogPath() {
            return logPath;
        }

        public int getLogRetentionDays() {
            return logRetentionDays;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setAdminAddresses(String adminAddresses) {
            this.adminAddresses = adminAddresses;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setLogPath(String logPath) {
            this.logPath = logPath;
        }

        public void setLogRetentionDays(int logRetentionDays) {
            this.logRetentionDays = logRetentionDays;
        }
    }

    /**
     * Describes one extra request parameter for the Swagger setup. in binds from a springfox
     * ParameterType constant name, and parameterIndex reads 0 when unset. The three Boolean flags
     * stay null rather than false unless given.
     */
    public static class SwaggerRequestParams {
        private String name;
        private int parameterIndex;
        private ParameterType in;
        private String description;
        private Boolean required;
        private Boolean deprecated;
        private Boolean hidden;

        public String getName() {
            return name;
        }

        public int getParameterIndex() {
            return parameterIndex;
        }

        public ParameterType getIn() {
            return in;
        }

        public String getDescription() {
            return description;
        }

        public Boolean getRequired() {
            return required;
        }

        public Boolean getDeprecated() {
            return deprecated;
        }

        public Boolean getHidden() {
            return hidden;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParameterIndex(int parameterIndex) {
            this.parameterIndex = parameterIndex;
        }

        public void setIn(ParameterType in) {
            this.in = in;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

        public void setDeprecated(Boolean deprecated) {
            this.deprecated = deprecated;
        }

        public void setHidden(Boolean hidden) {
            this.hidden = hidden;
        }
    }

    /**
     * enable is a primitive, so response encryption reads false until wys.response-encrypt.enable
     * is set true. encryptModel stays null until a model is named.
     */
    public static class ResponseEncrypt {
        //默认是否开启响应数据加密
        private boolean enable;
        private EncryptModel encryptModel;
        /**
         * excludeUrls is kept as one raw string; nothing here splits or checks it.
         */
        private String excludeUrls;
        //3DES 解密密钥
        private String des3Key = "DES3_KEY_PLACEHOLDER";

        public boolean isEnable() {
            return enable;
        }

        public EncryptModel getEncryptModel() {
            return encryptModel;
        }

        public String getExcludeUrls() {
            return excludeUrls;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setEncryptModel(EncryptModel encryptModel) {
            this.encryptModel = encryptModel;
        }

        public void setExcludeUrls(String excludeUrls) {
            this.excludeUrls = excludeUrls;
        }

        /**
         * Returns the string assigned at construction unless a des3-key value was bound over it.
         */
        public String getDes3Key() {
            return des3Key;
        }

        public void setDes3Key(String des3Key) {
            this.des3Key = des3Key;
        }


        /**
         * Binding accepts these four constant names for encryptModel; any other value fails to
         * convert.
         */
        public enum EncryptModel {
            RSA, DES, DES3, SHA256
        }

    }

    /**
     * Title, description and version for the API docs, each null unless set.
     */
    public static class ApiInfo {
        private String title;
        private String description;
        private String version;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getVersion() {
            return version;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Constant names are the values written in config, so documentation-type: swagger3 resolves to
     * DocumentationType.OAS_30 and swagger1_2 to SWAGGER_12.
     */
    public enum DocType {
        swagger1_2(DocumentationType.SWAGGER_12), swagger2(DocumentationType.SWAGGER_2), swagger3(DocumentationType.OAS_30);

        DocType(DocumentationType documentationType) {
            this.documentationType = documentationType;
        }

        /**
         * Set once per constant by the constructor and never changed afterwards.
         */
        private DocumentationType documentationType;

        public DocumentationType getDocumentationType() {
            return documentationType;
        }
    }

    /**
     * Pairs a path with a map from name to Boolean; this class only stores them, and both are null
     * unless bound.
     */
    public static class SwaggerDynamicParameter {
        private String path;
        private Map<String, Boolean> dynamicValue;

        public String getPath() {
            return path;
        }

        public Map<String, Boolean> getDynamicValue() {
            return dynamicValue;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setDynamicValue(Map<String, Boolean> dynamicValue) {
            this.dynamicValue = dynamicValue;
        }
    }

    /**
     * Apart from documentationType, every field is null until bound, so callers must check the
     * lists and apiInfo before use.
     */
    public static class Swagger {
        private List<SwaggerRequestParams> requestParameters;
        private ParameterType parameterType;
        private String groupName;
        /**
         * With no documentation-type key this stays swagger2, whose getDocumentationType yields
         * DocumentationType.SWAGGER_2.
         */
        private DocType documentationType = DocType.swagger2;
        private ApiInfo apiInfo;
        private List<SwaggerDynamicParameter> ignoreParameters;
        private List<SwaggerDynamicParameter> includeParameters;

        public List<SwaggerRequestParams> getRequestParameters() {
            return requestParameters;
        }

        public ParameterType getParameterType() {
            return parameterType;
        }

        public String getGroupName() {
            return groupName;
        }

        public DocType getDocumentationType() {
            return documentationType;
        }

        public ApiInfo getApiInfo() {
            return apiInfo;
        }

        public List<SwaggerDynamicParameter> getIgnoreParameters() {
            return ignoreParameters;
        }

        public List<SwaggerDynamicParameter> getIncludeParameters() {
            return includeParameters;
        }

        public void setRequestParameters(List<SwaggerRequestParams> requestParameters) {
            this.requestParameters = requestParameters;
        }

        public void setParameterType(ParameterType parameterType) {
            this.parameterType = parameterType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setDocumentationType(DocType documentationType) {
            this.documentationType = documentationType;
        }

        public void setApiInfo(ApiInfo apiInfo) {
            this.apiInfo = apiInfo;
        }

        public void setIgnoreParameters(List<SwaggerDynamicParameter> ignoreParameters) {
            this.ignoreParameters = ignoreParameters;
        }

        public void setIncludeParameters(List<SwaggerDynamicParameter> includeParameters) {
            this.includeParameters = includeParameters;
        }
    }

    /**
     * Both switches start true, so request and response logging stay on unless a key sets them
     * false. As Boolean wrappers, they can also be set to null through the setters.
     */
    public static class Logging {
        /**
         * 是否启用所有请求日志
         */
        private Boolean requestEnable = true;
        /**
         * 是否启用所有响应日志
         */
        private Boolean responseEnable = true;

        public Boolean getRequestEnable() {
            return requestEnable;
        }

        public Boolean getResponseEnable() {
            return responseEnable;
        }

        public void setRequestEnable(Boolean requestEnable) {
            this.requestEnable = requestEnable;
        }

        public void setResponseEnable(Boolean responseEnable) {
            this.responseEnable = responseEnable;
        }
    }
}
