/*
 * Wraps each intercepted method in a Redis lock read from its RedisLock annotation. The key is set
 * only if absent, and a key that is already taken fails the call with a BizException. The key is
 * deleted once the method finishes. Failures other than the conflict itself fall back to running
 * the method without the lock.
 */
package com.zalvolio.spring.redis;

import com.zalvolio.api.exception.BizException;

import java.util.concurrent.TimeUnit;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisLockMethodInterceptor implements MethodInterceptor {

    private final StringRedisTemplate stringRedisTemplate;

    public RedisLockMethodInterceptor(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }

    private static final Logger logger = LoggerFactory.getLogger(RedisLockMethodInterceptor.class);

    @Override
    public @Nullable Object invoke(@NotNull MethodInvocation invocation) throws Throwable {
        RedisLock redisLock = AnnotationUtils.findAnnotation(invocation.getMethod(), RedisLock.class);
        try {
            Boolean locked;
            // A negative outTime stores the key with no expiry, so only the delete after the call
            // removes it.
            if (redisLock.outTime() < 0) {
                locked = stringRedisTemplate.boundValueOps(redisLock.name()).setIfAbsent(redisLock.value());
            } else {
                locked = stringRedisTemplate.boundValueOps(redisLock.name()).setIfAbsent(redisLock.value(), redisLock.outTime(), TimeUnit.SECONDS);
            }
            if (!Boolean.TRUE.equals(locked)) {
                logger.error("<<<<<<<<redis lock name:{} is exist", redisLock.name());
                // The exception message is whatever is stored under the key now, normally the
                // value from the holder's annotation.
                throw new BizException(stringRedisTemplate.boundValueOps(redisLock.name()).get());
            }
            logger.warn("init redis lock name:{} ", redisLock.name());
        } catch (BizException b) {
            throw b;
        } catch (Exception e) {
            logger.error("redis锁拦截异常:", e);
            stringRedisTemplate.delete(redisLock.name());
            return invocation.proceed();
        }
        // The finally releases the key whether the method returns or throws.
        try {
            return invocation.proceed();
        } finally {
            stringRedisTemplate.delete(redisLock.name());
        }
    }
}
