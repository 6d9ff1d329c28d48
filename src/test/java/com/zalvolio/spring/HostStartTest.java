/*
 * Starts the example host directly, without the test context framework, to check start-up
 * behaviour: the base profile becomes active, the library's start message appears in the output,
 * and no sharding runner exists without the sharding profile. The second test adds a runner that
 * throws and checks how the failure is reported.
 */
package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalvolio.api.exception.BizException;
import com.zalvolio.example.ExampleApplication;
import com.zalvolio.spring.sharding.ShardingRuleSpringRunner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

@ExtendWith(OutputCaptureExtension.class)
class HostStartTest {

    @Test
    void exampleHostStartsWithBaseProfileAndWithoutSharding(CapturedOutput output) {
        // Port 0 takes a free port, so this start does not clash with other running contexts.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class).run("--server.port=0")) {
            assertThat(context.getEnvironment().getActiveProfiles()).contains("base");
            assertThat(output).contains("SpringBoot程序");
            assertThat(context.getBeansOfType(ShardingRuleSpringRunner.class)).isEmpty();
        }
    }

    @Test
    void bizExceptionAtStartIsAnalysed(CapturedOutput output) {
        // FailingStart adds a runner that throws after the context is built; Spring Boot wraps a
        // failing runner in IllegalStateException, and the output must still show the library's
        // failure report with the business exception's message.
        SpringApplicationBuilder failing = new SpringApplicationBuilder(ExampleApplication.class, FailingStart.class);
        assertThrows(IllegalStateException.class, () -> failing.run("--server.port=0"));
        assertThat(output).contains("SpringBoot程序启动失败", "通用业务异常", "启动检查未通过");
    }

    static class FailingStart {
        @Bean
        CommandLineRunner failingRunner() {
            return args -> {
                throw new BizException("启动检查未通过");
            };
        }
    }
}
