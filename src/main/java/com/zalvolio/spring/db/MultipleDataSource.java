/*
 * Holds DataSource objects in a concurrent map keyed by String, initially sized for 16 entries.
 */
package com.zalvolio.spring.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public class MultipleDataSource {
    private final Map<String, DataSource> dataSourceMap = new ConcurrentHashMap<>(16);


}
