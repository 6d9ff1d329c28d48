/*
 * Hooks into Spring Boot startup in its run order. The constructor adds a base profile, and
 * environmentPrepared sets defaults and may switch ShardingSphere off. Then started logs
 * completion once, and failed logs the error and closes the context.
 */
package com.zalvolio.spring;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ConfigurableBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/**
 * 程序启动监听
 */
public class SpringApplicationStartListener implements SpringApplicationRunListener {

    private static final Logger logger = LoggerFactory.getLogger(SpringApplicationStartListener.class);

    /**
     * Only the first started call can win compareAndSet. Because that runs before the time check,
     * a start taking 3 seconds or less still uses up the flag and skips tryStartup. getSeconds
     * truncates, so 3.9 seconds counts as 3.
     */
    AtomicBoolean start = new AtomicBoolean(false);

    public SpringApplicationStartListener(SpringApplication application, String[] args) {
        // 保留宿主已设置的附加 profile，再加上 base
        Set<String> profiles = new LinkedHashSet<>(application.getAdditionalProfiles());
        // The LinkedHashSet keeps the host's profile order and ignores base if the host already
        // added it.
        profiles.add("base");
        application.setAdditionalProfiles(profiles.toArray(new String[0]));
    }

    @Override
    public void contextPrepared(ConfigurableApplicationContext context) {

    }

    @Override
    public void environmentPrepared(ConfigurableBootstrapContext bootstrapContext, ConfigurableEnvironment environment) {
        // Default profiles apply only when no profile is active, so base here covers launches that
        // set none.
        environment.setDefaultProfiles("base");
        // 未配置 shardingsphere 数据源的宿主不启用分表（否则启动报 Data sources cannot be empty）
        if (!environment.containsProperty("spring.shardingsphere.datasource.names") && !environment.containsProperty("spring.shardingsphere.datasource.name")) {
            // Added last, this source has the lowest precedence, so any explicit
            // spring.shardingsphere.enabled setting still overrides it.
            environment.getPropertySources().addLast(new MapPropertySource("shardingDisabled", Collections.singletonMap("spring.shardingsphere.enabled", "false")));
        }
    }

    @Override
    public void started(ConfigurableApplicationContext context, Duration timeTaken) {
        if (start.compareAndSet(false, true) && timeTaken.getSeconds() > 3) {
            ApplicationContextHolder.tryStartup();
            logger.warn("SpringBoot程序启动完成总耗时:{}秒，开始运行😊😊😊😊😁", timeTaken.getSeconds());
        }
        if (!ApplicationContextHolder.isStartup()) {
            logger.warn("SpringBoot程序开始启动😁😁😁😁😁");
        }
    }


    @Override
    public void failed(ConfigurableApplicationContext context, Throwable exception) {
        logger.error("SpringBoot程序启动失败😭😭😭😭😭:", exception);
        //关闭spring容器
        context.close();
    }
}
