package com.zalvolio.spring.cache;

/**
 * Names the backing store of a cache, as returned by CacheStrategy.getCacheGrade.
 */
public enum CacheGrade {
    /**
     * 系统缓存
     */
    SYSTEM,
    /**
     * Redis缓存
     */
    REDIS,
    /**
     * MongoDB缓存
     */
    MONGODB,
    /**
     * MySQL缓存
     */
    MYSQL,
    /**
     * H2缓存
     */
    H2
}
