/*
 * Marks a method to run under a Redis key lock. name is the key, value is stored and reported on
 * conflict, and outTime sets the expiry in seconds, with a negative value meaning no expiry.
 */
package com.zalvolio.spring.redis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RedisLock {
    /** 冲突提示 */
    String value() default "";

    /** 锁name */
    String name() default "";

    /** 锁超时(秒)，小于0不过期 */
    long outTime() default -1;
}
