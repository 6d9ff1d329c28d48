/*
 * Health indicator that reports UP without probing any resource, then logs a warning on every
 * check.
 */
package com.zalvolio.spring.health;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.health.AbstractHealthIndicator;
import org.springframework.boot.actuate.health.Health;

public class SpringEmptyHealthIndicator extends AbstractHealthIndicator {

    private static final Logger logger = LoggerFactory.getLogger(SpringEmptyHealthIndicator.class);

    @Override
    protected void doHealthCheck(Health.Builder builder) throws Exception {

        // The built Health is discarded; the UP status is kept on the builder that
        // AbstractHealthIndicator supplies.
        builder.up().build();
        logger.warn("《《《《《《《《《《《《《《《《《开始检测数据源连接》》》》》》》》》》》》》》》》》》");
    }
}
