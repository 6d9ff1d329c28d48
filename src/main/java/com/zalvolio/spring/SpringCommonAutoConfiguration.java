/*
 * Wires the library's components into a host Spring Boot application, binding five property
 * classes and running before Feign and JdbcTemplate auto-configuration so those see the Client and
 * JdbcTemplate defined here. SpringCommonProperties feeds the request-body advice and Swagger
 * plugin, the OkHttpClient bean is wrapped into the Feign Client, a static post-processor trims
 * springfox's handler mappings, and the persistence beans set up MyBatis-Plus interceptors, key
 * generation and a JdbcTemplate over the data source.
 */
package com.zalvolio.spring;

import com.baomidou.mybatisplus.core.incrementer.IKeyGenerator;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.zalvolio.pay.wxpay.entity.WxpayConfig;
import com.zalvolio.spring.controller.advice.ControllerRequestBodyAdvice;
import com.zalvolio.spring.db.MultipleDataSourceConfig;
import com.zalvolio.spring.db.SqlCustomInterceptor;
import com.zalvolio.spring.health.SpringEmptyHealthIndicator;
import com.zalvolio.spring.mqtt.EMQXProperties;
import com.zalvolio.spring.mybatisplus.generator.MybatisPlusGeneratorProperties;
import com.zalvolio.spring.mybatisplus.key.DefaultKeyGenerator;
import com.zalvolio.spring.redis.RedisLock;
import com.zalvolio.spring.redis.RedisLockMethodInterceptor;
import com.zalvolio.spring.sharding.ShardingRuleSpringRunner;
import com.zalvolio.spring.swagger.plugin.DynamicParamBuilderPlugin;

import java.lang.reflect.Field;
import java.util.List;

import javax.sql.DataSource;

import feign.Client;
import okhttp3.OkHttpClient;

import org.apache.shardingsphere.shardingjdbc.spring.boot.sharding.ShardingRuleCondition;
import org.springframework.aop.Advisor;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.FeignAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.servlet.mvc.method.RequestMappingInfoHandlerMapping;

import springfox.documentation.spring.web.plugins.WebMvcRequestHandlerProvider;

/**
 * 通用库自动配置：在宿主程序中创建本库的各个组件
 */
@Configuration(proxyBeanMethods = false)
@AutoConfigureBefore({FeignAutoConfiguration.class, JdbcTemplateAutoConfiguration.class})
@EnableConfigurationProperties({SpringCommonProperties.class, MultipleDataSourceConfig.class, EMQXProperties.class,
        WxpayConfig.class, MybatisPlusGeneratorProperties.class})
public class SpringCommonAutoConfiguration {

    @Bean
    public ApplicationContextHolder applicationContextHolder() {
        // Registering the holder as a bean is what makes Spring call its setApplicationContext and
        // fill the static context field.
        return new ApplicationContextHolder();
    }

    @Bean
    public ControllerRequestBodyAdvice controllerRequestBodyAdvice(SpringCommonProperties springCommonProperties) {
        // Only the response-encryption setting is passed on, read once when this bean is created.
        return new ControllerRequestBodyAdvice(springCommonProperties.getResponseEncrypt());
    }

    @Bean
    public DynamicParamBuilderPlugin dynamicParamBuilderPlugin(SpringCommonProperties springCommonProperties) {
        return new DynamicParamBuilderPlugin(springCommonProperties);
    }

    /** 对 @RedisLock 注解的方法加锁 */
    @Bean
    public Advisor redisLockAdvisor(StringRedisTemplate stringRedisTemplate) {
        // The pointcut matches methods that carry @RedisLock themselves, not methods of a class
        // annotated at type level; each matching call runs through RedisLockMethodInterceptor,
        // which is given the StringRedisTemplate.
        return new DefaultPointcutAdvisor(AnnotationMatchingPointcut.forMethodAnnotation(RedisLock.class),
                new RedisLockMethodInterceptor(stringRedisTemplate));
    }

    /** OpenFeign 使用的 OkHttpClient */
    @Bean
    public OkHttpClient okHttpClient() {
        // Every request sent through this client passes the OKHttp3Interceptor added here.
        return new OkHttpClient.Builder().addInterceptor(new OKHttp3Interceptor()).build();
    }

    /** 存在 OkHttpClient Bean 时 spring-cloud-openfeign 不再创建 Feign 客户端，由此处交给 Feign */
    @Bean
    public Client feignClient(OkHttpClient okHttpClient) {
        // Feign's okhttp adapter wraps the same OkHttpClient instance, so Feign calls go through
        // its interceptor as well.
        return new feign.okhttp.OkHttpClient(okHttpClient);
    }

    /** springfox 3 与 actuator 在 Spring Boot 2.6+ 冲突：文档只收集 AntPathMatcher 的映射，跳过 actuator 的 PathPattern 映射 */
    @Bean
    public static BeanPostProcessor springfoxHandlerMappingsPostProcessor() {
        // The bean method is static so Spring can create this post-processor without first
        // building the configuration class, which would otherwise be created too early to be
        // post-processed itself.
        return new BeanPostProcessor() {
            @Override
            @SuppressWarnings("unchecked")
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                // Only springfox's WebMvcRequestHandlerProvider is changed; every other bean is
                // returned as it came in.
                if (bean instanceof WebMvcRequestHandlerProvider) {
                    // handlerMappings is private, so it is reached by reflection, and removeIf
                    // edits that list in place; a mapping with a non-null pattern parser uses
                    // PathPattern matching and is dropped, leaving the AntPathMatcher mappings.
                    Field field = ReflectionUtils.findField(bean.getClass(), "handlerMappings");
                    ReflectionUtils.makeAccessible(field);
                    ((List<RequestMappingInfoHandlerMapping>) ReflectionUtils.getField(field, bean)).removeIf(m -> m.getPatternParser() != null);
                }
                return bean;
            }
        };
    }

    @Bean
    public SpringEmptyHealthIndicator springEmptyHealthIndicator() {
        return new SpringEmptyHealthIndicator();
    }

    /** 配置了 shardingsphere 分表规则时检查并创建实际表 */
    @Bean
    @ConditionalOnProperty(prefix = "spring.shardingsphere", name = "enabled", havingValue = "true", matchIfMissing = true)
    @Conditional(ShardingRuleCondition.class)
    public ShardingRuleSpringRunner shardingRuleSpringRunner() {
        // Created only when both conditions hold: spring.shardingsphere.enabled is true or not set
        // at all, and ShardingRuleCondition matches; any value other than true drops the bean.
        return new ShardingRuleSpringRunner();
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // MyBatis-Plus calls inner interceptors in the order they are added, so
        // SqlCustomInterceptor runs ahead of PaginationInnerInterceptor in each hook.
        interceptor.addInnerInterceptor(new SqlCustomInterceptor());
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor());
        return interceptor;
    }

    @Bean
    public IKeyGenerator defaultKeyGenerator() {
        return new DefaultKeyGenerator();
    }

    @Bean
    public JdbcTemplate dynamicJdbcTemplate(DataSource dataSource) {
        // Defined here so JdbcTemplateAutoConfiguration, ordered after this class, finds an
        // existing JdbcTemplate and does not add its own.
        return new JdbcTemplate(dataSource);
    }
}
