/*
 * A Springfox operation plugin: for each documented endpoint it picks the configured parameter
 * rules whose path prefix matches the endpoint's mapping pattern. It merges their name-to-flag
 * maps and attaches the result as an "x-ignoreParameters" or "x-includeParameters" vendor
 * extension. apply handles the ignore list first and then the include list, each through buildMap
 * and then addExtensionParameters. The injected properties are read again on every call.
 */
package com.zalvolio.spring.swagger.plugin;

import com.zalvolio.spring.SpringCommonProperties;
import com.zalvolio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import springfox.documentation.service.ListVendorExtension;
import springfox.documentation.service.VendorExtension;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.OperationBuilderPlugin;
import springfox.documentation.spi.service.contexts.OperationContext;

/**
 * 拦截接口参数进行自定义排除声明
 */
public class DynamicParamBuilderPlugin implements OperationBuilderPlugin {

    /**
     * 自定义忽略的参数前缀
     */
    public static final String IGNORE_PARAMETER_EXTENSION_NAME = "x-ignoreParameters";

    /**
     * 自定义新增的参数前缀
     */
    public static final String INCLUDE_PARAMETER_EXTENSION_NAME = "x-includeParameters";

    /**
     * logger
     */
    private static final Logger log = LoggerFactory.getLogger(DynamicParamBuilderPlugin.class);

    /**
     * 配置
     */
    private SpringCommonProperties springCommonProperties;

    /**
     * The properties object is kept by reference, so its values are read when apply runs, not when
     * the plugin is built.
     */
    public DynamicParamBuilderPlugin(SpringCommonProperties springCommonProperties) {
        this.springCommonProperties = springCommonProperties;
    }

    @Override
    public void apply(OperationContext context) {
        //忽略参数
        if (ObjectUtils.isNotEmpty(springCommonProperties.getSwagger()) && ObjectUtils.isNotEmpty(springCommonProperties.getSwagger().getIgnoreParameters())) {
            List<SpringCommonProperties.SwaggerDynamicParameter> dynamicParameterList = springCommonProperties.getSwagger().getIgnoreParameters().stream().filter(s -> StringUtils.isNotBlank(s.getPath()) && context.requestMappingPattern()
                    .startsWith(s.getPath().replace("*", ""))).collect(Collectors.toList());
            if (springCommonProperties.getLogging().getRequestEnable()) {
                log.warn("需要排除的接口:{},动态值:{}", context.requestMappingPattern(), JsonUtils.object2Json(dynamicParameterList));
            }
            // When no rule matches, buildMap returns an empty map and no extension is added.
            addExtensionParameters(buildMap(dynamicParameterList), IGNORE_PARAMETER_EXTENSION_NAME, context);
        }
        //新增参数
        if (ObjectUtils.isNotEmpty(springCommonProperties.getSwagger()) && ObjectUtils.isNotEmpty(springCommonProperties.getSwagger().getIncludeParameters())) {
            List<SpringCommonProperties.SwaggerDynamicParameter> dynamicParameterList = springCommonProperties.getSwagger().getIncludeParameters().stream().filter(s -> StringUtils.isNotBlank(s.getPath()) && context.requestMappingPattern()
                    .startsWith(s.getPath().replace("*", ""))).collect(Collectors.toList());
            if (springCommonProperties.getLogging().getRequestEnable()) {
                log.warn("需要新增的接口:{},动态值:{}", context.requestMappingPattern(), JsonUtils.object2Json(dynamicParameterList));
            }
            // Same steps as the ignore branch, but tagged with the include extension name.
            addExtensionParameters(buildMap(dynamicParameterList), INCLUDE_PARAMETER_EXTENSION_NAME, context);
        }
    }

    @Override
    public boolean supports(DocumentationType delimiter) {
        // Returning true applies the plugin to every documentation type.
        return true;
    }

    /**
     * 根据对象集合 Map
     *
     * @param dynamicParameterList 条件集合
     * @return Map
     */
    public Map<String, Boolean> buildMap(List<SpringCommonProperties.SwaggerDynamicParameter> dynamicParameterList) {
        Map<String, Boolean> map = new HashMap<>();
        if (ObjectUtils.isNotEmpty(dynamicParameterList)) {
            // putAll lets later rules overwrite earlier ones for the same parameter name, so
            // {id:true} followed by {id:false} merges to {id:false}.
            dynamicParameterList.forEach(d -> map.putAll(d.getDynamicValue()));
        }
        return map;
    }

    /**
     * 添加api扩展属性
     */
    private void addExtensionParameters(Map<String, Boolean> map, String extensionName, OperationContext context) {
        // An empty map is skipped, so an operation never gets an empty extension.
        if (ObjectUtils.isNotEmpty(map)) {
            List<Map<String, Boolean>> maps = new ArrayList<>();
            maps.add(map);
            // The extension value is a one-element list that holds the whole merged map.
            ListVendorExtension<Map<String, Boolean>> listVendorExtension = new ListVendorExtension<>(extensionName, maps);
            List<VendorExtension> vendorExtensions = new ArrayList<>();
            vendorExtensions.add(listVendorExtension);
            context.operationBuilder().extensions(vendorExtensions);
        }
    }
}
