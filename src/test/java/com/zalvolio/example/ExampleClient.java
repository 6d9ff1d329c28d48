/*
 * Declares a Feign client for the hello endpoint; per Feign, a URI argument sets the base address
 * for each call, overriding the annotation's url.
 */
package com.zalvolio.example;

import java.net.URI;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/** 地址由调用时的 URI 参数给出 */
@FeignClient(name = "example", url = "http://localhost")
public interface ExampleClient {

    @GetMapping("/hello")
    String hello(URI baseUri, @RequestParam("name") String name);
}
