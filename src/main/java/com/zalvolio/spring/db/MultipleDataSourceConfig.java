/*
 * Binds properties under the prefix "multiple" into a String-keyed map of Druid pools plus a
 * refresh flag. With Spring Boot relaxed binding, entries such as multiple.data-source.<key>.*
 * fill dataSource, and @Order gives this class the highest precedence.
 */
package com.zalvolio.spring.db;

import com.alibaba.druid.pool.DruidDataSource;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@ConfigurationProperties(prefix = "multiple")
@Order(Ordered.HIGHEST_PRECEDENCE)
public class MultipleDataSourceConfig {

    /**
     * Stays null when no multiple.data-source entries are configured.
     */
    private Map<String, DruidDataSource> dataSource;

    /**
     * Defaults to true when the property is absent.
     */
    private boolean enableRefresh = true;

    public Map<String, DruidDataSource> getDataSource() {
        return dataSource;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setDataSource(Map<String, DruidDataSource> dataSource) {
        this.dataSource = dataSource;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }
}
