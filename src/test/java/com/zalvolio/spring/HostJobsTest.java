/*
 * Starts the example host on a random port and checks features the library adds to a host: the
 * Redis lock around annotated methods, Feign calls and their error mapping, a health indicator,
 * Swagger parameter extensions limited to configured paths, environment lookups and the key
 * generator's SQL. Lock tests use ExampleService's counter to tell whether a method body ran, and
 * read the lock key straight from Redis to see it held or released.
 */
package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.baomidou.mybatisplus.core.incrementer.IKeyGenerator;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.example.ExampleApplication;
import com.zalvolio.example.ExampleClient;
import com.zalvolio.example.ExampleService;
import com.zalvolio.spring.env.EnvUtils;

import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "wys.swagger.ignore-parameters[0].path=/open/**",
        "wys.swagger.ignore-parameters[0].dynamic-value.name=true",
        "wys.swagger.include-parameters[0].path=/open/**",
        "wys.swagger.include-parameters[0].dynamic-value.token=true"})
class HostJobsTest {

    @LocalServerPort
    int port;

    @Autowired
    TestRestTemplate rest;

    @Autowired
    ExampleService exampleService;

    @Autowired
    StringRedisTemplate redis;

    @Autowired
    ExampleClient exampleClient;

    @Autowired
    IKeyGenerator keyGenerator;

    @Test
    void redisLockRejectsWhileKeyExistsAndReleasesAfterCall() {
        // Presetting the key plays another holder; the call must be refused with the value stored
        // in Redis as its message, not the annotation's value, and the body must not run.
        redis.opsForValue().set(ExampleService.LOCK_NAME, "订单处理中");
        int calls = exampleService.calls();
        BizException locked = assertThrows(BizException.class, exampleService::locked);
        assertThat(locked).hasMessage("订单处理中");
        assertThat(exampleService.calls()).isEqualTo(calls);

        // With the key gone the call runs, sees its own lock within outTime, and the key must be
        // gone once it returns.
        redis.delete(ExampleService.LOCK_NAME);
        assertThat(exampleService.locked()).isBetween(1L, 60L);
        assertThat(exampleService.calls()).isEqualTo(calls + 1);
        assertThat(redis.hasKey(ExampleService.LOCK_NAME)).isFalse();
    }

    @Test
    void feignCallsGoThroughOkHttpInterceptor() {
        assertThat(exampleClient.hello(URI.create("http://localhost:" + port), "feign")).isEqualTo("hello feign");
        // Nothing listens on port 1, so the call cannot connect; the test expects this to surface
        // as a BizException with a fixed message rather than a Feign or IO exception.
        BizException down = assertThrows(BizException.class, () -> exampleClient.hello(URI.create("http://localhost:1"), "feign"));
        assertThat(down).hasMessage("远程请求异常");
    }

    @Test
    @SuppressWarnings("unchecked")
    void healthReportsEmptyIndicatorUp() {
        Map<String, Map<String, Map<String, Object>>> health = rest.getForObject("/actuator/health", Map.class);
        // The health response must list a component named springEmpty with status UP.
        assertThat(health.get("components").get("springEmpty")).containsEntry("status", "UP");
    }

    @Test
    @SuppressWarnings("unchecked")
    void swaggerMarksDynamicParametersOnConfiguredPathOnly() {
        Map<String, Map<String, Map<String, Map<String, Object>>>> docs = rest.getForObject("/v2/api-docs", Map.class);
        Map<String, Object> open = docs.get("paths").get("/open/echo").get("post");
        assertThat(open.get("x-ignoreParameters").toString()).contains("name=true");
        assertThat(open.get("x-includeParameters").toString()).contains("token=true");
        assertThat(docs.get("paths").get("/echo").get("post")).doesNotContainKeys("x-ignoreParameters", "x-includeParameters");
    }

    @Test
    void envUtilsReadsHostSettings() {
        assertThat(EnvUtils.getProperty("spring.application.name")).isEqualTo("example");
        // Values come from the host's own configuration; matchingKey is expected to return the
        // keys under the spring.redis prefix with that prefix stripped.
        assertThat(EnvUtils.matchingKey("spring.redis", String.class)).containsEntry("host", "127.0.0.1").containsEntry("port", "6379");
    }

    @Test
    void redisLockRunsFailingMethodOnceAndReleases() {
        int calls = exampleService.calls();
        // The lock must be released even when the body throws, for a BizException and any other
        // runtime exception alike, and the exception must come out with its type unchanged.
        assertThrows(BizException.class, () -> exampleService.failing(new BizException("业务失败")));
        assertThat(redis.hasKey(ExampleService.LOCK_NAME)).isFalse();
        assertThrows(IllegalStateException.class, () -> exampleService.failing(new IllegalStateException("失败")));
        // A rise of exactly two shows each failing call ran its body once.
        assertThat(exampleService.calls()).isEqualTo(calls + 2);
        assertThat(redis.hasKey(ExampleService.LOCK_NAME)).isFalse();
    }

    @Test
    void keyGeneratorGivesSequenceSql() {
        // The generator is expected to wrap the sequence name in a nextval select.
        assertThat(keyGenerator.executeSql("order_seq")).isEqualTo("select nextval('order_seq')");
    }
}
