/*
 * Exposes two test endpoints: echo returns the posted JSON map unchanged under both /echo and
 * /open/echo, letting tests compare a configured path with an unconfigured one; hello greets the
 * name parameter.
 */
package com.zalvolio.example;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @PostMapping({"/echo", "/open/echo"})
    public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
        return body;
    }

    @GetMapping("/hello")
    public String hello(@RequestParam("name") String name) {
        return "hello " + name;
    }
}
