/*
 * Registers a DataCacheInterceptor bean; with proxyBeanMethods false, calling
 * dataCacheInterceptor() directly builds a new instance each time.
 */
package com.zalvolio.spring.cache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class CacheConfiguration {

    @Bean
    public DataCacheInterceptor dataCacheInterceptor() {
        return new DataCacheInterceptor();
    }
}
