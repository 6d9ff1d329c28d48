/*
 * Keeps cache entries as Jackson JSON text in a MySQL table named wys_cache, one row per key. Both
 * the JdbcTemplate named dynamicJdbcTemplate and the ObjectMapper come from
 * ApplicationContextHolder.context, so that context must be set before construction. The
 * constructor creates the table when it is missing, and reads deserialize into the caller's class.
 */
package com.zalvolio.spring.cache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.spring.ApplicationContextHolder;
import com.zalvolio.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class MysqlCacheStrategy implements CacheStrategy<Object> {

    private JdbcTemplate jdbcTemplate;

    private final ObjectMapper objectMapper = ApplicationContextHolder.context.getBean(ObjectMapper.class);

    private static final String TABLE_NAME = "wys_cache";

    public MysqlCacheStrategy() {
        this.jdbcTemplate = ApplicationContextHolder.context.getBean("dynamicJdbcTemplate", JdbcTemplate.class);

        // SHOW TABLES LIKE returns one row when the table exists and none otherwise; only the
        // empty result leads to CREATE TABLE, with cache_key as primary key.
        List<Map<String, Object>> maps = jdbcTemplate.queryForList(StringUtils.format(" SHOW TABLES LIKE '{}'", TABLE_NAME));

        if (ObjectUtils.isNotEmpty(maps) && !maps.isEmpty() && !maps.get(0).isEmpty()) {
            // 表存在
        } else {
            jdbcTemplate.execute(StringUtils.format("CREATE TABLE {} (cache_key VARCHAR(255) NOT NULL PRIMARY KEY, cache_value LONGTEXT)", TABLE_NAME));
        }
    }

    @Override
    public void saveData(Object o, String key) {
        try {
            // REPLACE INTO keeps a single row per primary key: saving key k twice leaves only the
            // second value.
            jdbcTemplate.update(StringUtils.format("REPLACE INTO {} (cache_key, cache_value) VALUES (?, ?)", TABLE_NAME), key, objectMapper.writeValueAsString(o));
        } catch (JsonProcessingException e) {
            throw new BizException("缓存数据序列化异常");
        }
    }

    @Override
    public <F> Object getCacheData(String key, Class<F> rClass) throws ExecutionException {
        List<String> values = jdbcTemplate.queryForList(StringUtils.format("SELECT cache_value FROM {} WHERE cache_key = ?", TABLE_NAME), String.class, key);
        try {
            // A missing row returns null; a stored null is written as the JSON text null and also
            // reads back as null, so existKey is needed to tell the two apart.
            return values.isEmpty() ? null : objectMapper.readValue(values.get(0), rClass);
        } catch (JsonProcessingException e) {
            throw new ExecutionException("缓存数据反序列化异常", e);
        }
    }

    @Override
    public CacheGrade getCacheGrade() {
        return CacheGrade.MYSQL;
    }

    @Override
    public boolean existKey(String key) {
        // cache_key is the primary key, so the count is 0 or 1.
        Integer count = jdbcTemplate.queryForObject(StringUtils.format("SELECT COUNT(*) FROM {} WHERE cache_key = ?", TABLE_NAME), Integer.class, key);
        return count != null && count > 0;
    }

    @Override
    public void clear(String key) {
        jdbcTemplate.update(StringUtils.format("DELETE FROM {} WHERE cache_key = ?", TABLE_NAME), key);
    }

    @Override
    public void matchingClear(String keyPrefix) {
        // Prefix test without LIKE: "user:" has 5 characters, so "user:42" is deleted, and % or _
        // in the prefix match literally.
        jdbcTemplate.update(StringUtils.format("DELETE FROM {} WHERE LEFT(cache_key, CHAR_LENGTH(?)) = ?", TABLE_NAME), keyPrefix, keyPrefix);
    }
}
