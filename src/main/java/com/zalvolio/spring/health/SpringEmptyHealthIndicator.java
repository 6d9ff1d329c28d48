package com.zalvolio.spring.health;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;

public class SpringEmptyHealthIndicator extends AbstractHealthIndicator {

    private static final Logger logger = LoggerFactory.getLogger(SpringEmptyHealthIndicator.class);

    @Override
    protected void doHealthCheck(Health.Builder builder) throws Exception {

        builder.up().build();
        logger.warn("\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u5f00\u59cb\u68c0\u6d4b\u6570\u636e\u6e90\u8fde\u63a5\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b");
    }
}
