/*
 * Gives the tests methods to intercept: two run under the library's Redis lock on one shared key,
 * and one is left to the host's cache pointcut. Each body bumps a shared counter, and tests
 * compare it before and after a call to tell whether the body ran.
 */
package com.zalvolio.example;

import com.zalvolio.spring.redis.RedisLock;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ExampleService {

    public static final String LOCK_NAME = "example:lock";

    private final AtomicInteger calls = new AtomicInteger();

    private final StringRedisTemplate stringRedisTemplate;

    public ExampleService(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }

    public int calls() {
        return calls.get();
    }

    /** 加锁执行，返回执行时锁的剩余秒数 */
    @RedisLock(name = LOCK_NAME, value = "正在处理，请稍后", outTime = 60)
    public Long locked() {
        calls.incrementAndGet();
        // Reads the lock key's remaining time in seconds from inside the locked call; HostJobsTest
        // expects 1 to 60, within outTime.
        return stringRedisTemplate.getExpire(LOCK_NAME);
    }

    /** 加锁执行并抛出给定异常 */
    @RedisLock(name = LOCK_NAME, value = "正在处理，请稍后", outTime = 60)
    public void failing(RuntimeException e) {
        calls.incrementAndGet();
        throw e;
    }

    /** 由宿主切点走MySQL数据缓存 */
    public Integer cachedSum(int a, int b) {
        calls.incrementAndGet();
        return a + b;
    }
}
