/*
 * Turns on service discovery and scans every package under com.zalvolio for Feign client
 * interfaces to register.
 */
package com.zalvolio.spring;

import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableDiscoveryClient
@EnableFeignClients(basePackages = {"com.zalvolio.**"})
public class FeignClientConfig {
}
