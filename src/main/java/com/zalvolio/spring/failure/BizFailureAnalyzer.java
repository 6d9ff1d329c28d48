/*
 * Spring Boot failure analyzer chosen when a startup failure has a BizException in its cause
 * chain; it reports a fixed description and puts the exception message in the action slot.
 */
package com.zalvolio.spring.failure;

import com.zalvolio.api.exception.BizException;

import org.springframework.boot.diagnostics.AbstractFailureAnalyzer;
import org.springframework.boot.diagnostics.FailureAnalysis;

/**
 * 常见业务异常分析器
 */
public class BizFailureAnalyzer extends AbstractFailureAnalyzer<BizException> {
    @Override
    protected FailureAnalysis analyze(Throwable rootFailure, BizException cause) {

        return new FailureAnalysis("通用业务异常", cause.getMessage(), cause);
    }
}
