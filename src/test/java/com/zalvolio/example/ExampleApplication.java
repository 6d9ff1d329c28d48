/*
 * Boots the example host that the library tests start and scans this package for MyBatis mappers.
 * It also registers an advisor that sends only ExampleService.cachedSum through the library's
 * DataCacheInterceptor, so the other methods of that service are never cached.
 */
package com.zalvolio.example;

import com.zalvolio.spring.cache.DataCacheInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例宿主程序：引入本库，连接本机 MariaDB 与 Redis
 */
@SpringBootApplication
@MapperScan("com.zalvolio.example")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /** 宿主用自己的切点决定哪些方法走MySQL数据缓存 */
    @Bean
    public Advisor dataCacheAdvisor(DataCacheInterceptor dataCacheInterceptor) {
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        // The pattern matches cachedSum with any arguments, so MysqlCacheTest can see a repeated
        // call with equal arguments skip the method body.
        pointcut.setExpression("execution(* com.zalvolio.example.ExampleService.cachedSum(..))");
        return new DefaultPointcutAdvisor(pointcut, dataCacheInterceptor);
    }
}
