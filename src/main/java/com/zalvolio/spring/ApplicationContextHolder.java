/*
 * Keeps the Spring ApplicationContext in a static field once Spring passes it in, and tracks a
 * started flag that can only go from false to true.
 */
package com.zalvolio.spring;

import com.zalvolio.spring.env.EnvUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 容器，供非容器管理的类取用 Bean
 */
public class ApplicationContextHolder implements ApplicationContextAware {

    public static ApplicationContext context;

    private static final AtomicBoolean STARTUP = new AtomicBoolean(false);

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
        EnvUtils.init();
    }

    /** 标记程序已启动，仅首次成功 */
    public static boolean tryStartup() {
        // compareAndSet switches false to true atomically, so among concurrent callers only the
        // first gets true and every later call returns false.
        return STARTUP.compareAndSet(false, true);
    }

    public static boolean isStartup() {
        return STARTUP.get();
    }
}
