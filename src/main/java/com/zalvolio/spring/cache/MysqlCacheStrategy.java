package com.zalvolio.spring.cache;

import com.zalvolio.spring.ApplicationContextHolder;
import com.zalvolio.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class MysqlCacheStrategy implements CacheStrategy<Object> {

    private JdbcTemplate jdbcTemplate;

    private static final String TABLE_NAME = "wys_cache";

    public MysqlCacheStrategy() {
        this.jdbcTemplate = (JdbcTemplate) ApplicationContextHolder.context.getBean("dynamicJdbcTemplate", JdbcTemplate.class);

        List<Map<String, Object>> maps = jdbcTemplate.queryForList(StringUtils.format(" SHOW TABLES LIKE '{}'", TABLE_NAME));

        if (ObjectUtils.isNotEmpty(maps) && !maps.isEmpty() && !maps.get(0).isEmpty()) {
            // 表存在
        }
    }

    @Override
    public void saveData(Object o, String key) {

    }

    @Override
    public <F> Object getCacheData(String key, Class<F> rClass) throws ExecutionException {
        return null;
    }

    @Override
    public CacheGrade getCacheGrade() {
        return null;
    }

    @Override
    public boolean existKey(String key) {
        return false;
    }

    @Override
    public void clear(String key) {

    }

    @Override
    public void matchingClear(String keyPrefix) {

    }
}
