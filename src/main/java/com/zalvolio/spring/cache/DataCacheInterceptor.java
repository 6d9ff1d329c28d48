/*
 * Caches method results under a key made of the declaring class, method name and JSON-serialized
 * arguments; on a hit the stored data is returned without calling the method, otherwise the method
 * runs and its result is saved. One MysqlCacheStrategy is created lazily and shared by all calls.
 */
package com.zalvolio.spring.cache;

import com.zalvolio.utils.JsonUtils;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 方法结果缓存拦截器：以 类名:方法名:参数 为键，命中则直接返回MySQL缓存数据
 */
public class DataCacheInterceptor implements MethodInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(DataCacheInterceptor.class);

    private volatile MysqlCacheStrategy cacheStrategy;

    @Override
    public @Nullable Object invoke(@NotNull MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();
        // The key holds no instance, so equal arguments give the same cached result for every
        // object of the class.
        String key = method.getDeclaringClass().getName() + ":" + method.getName() + ":" + JsonUtils.object2Json(invocation.getArguments());
        MysqlCacheStrategy strategy = getCacheStrategy();
        if (strategy.existKey(key)) {
            logger.info("命中数据缓存 key:{}", key);
            // getReturnType is the erased Class, so the conversion sees no generic type arguments.
            return strategy.getCacheData(key, method.getReturnType());
        }
        Object result = invocation.proceed();
        // Reached only on a miss; an exception from proceed() skips saving.
        strategy.saveData(result, key);
        return result;
    }

    private MysqlCacheStrategy getCacheStrategy() {
        // Double-checked locking; the volatile field makes the built strategy visible to other
        // threads.
        if (cacheStrategy == null) {
            synchronized (this) {
                if (cacheStrategy == null) {
                    cacheStrategy = new MysqlCacheStrategy();
                }
            }
        }
        return cacheStrategy;
    }
}
