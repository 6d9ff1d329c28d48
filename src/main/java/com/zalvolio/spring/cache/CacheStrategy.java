/*
 * Contract for one cache backend: store a value under a key, read it back as a requested class,
 * report its CacheGrade, test a key, and delete one key or every key sharing a prefix.
 */
package com.zalvolio.spring.cache;

import java.util.concurrent.ExecutionException;

public interface CacheStrategy<T> {

    void saveData(T data, String key);

    <F> T getCacheData(String key, Class<F> rClass) throws ExecutionException;

    CacheGrade getCacheGrade();

    boolean existKey(String key);

    void clear(String key);

    void matchingClear(String keyPrefix);

}
