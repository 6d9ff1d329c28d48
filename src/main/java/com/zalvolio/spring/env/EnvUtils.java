/*
 * Static access to the Spring environment. init must run after ApplicationContextHolder.context is
 * set and before any other call, or the static field is null and lookups throw
 * NullPointerException.
 */
package com.zalvolio.spring.env;

import com.zalvolio.spring.ApplicationContextHolder;

import java.util.Map;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.ConfigurableEnvironment;

public class EnvUtils {

    private static ConfigurableEnvironment configurableEnvironment;

    public static void init() {
        configurableEnvironment = ApplicationContextHolder.context.getBean(ConfigurableEnvironment.class);
    }

    public static String getProperty(String key) {
        return configurableEnvironment.getProperty(key);
    }

    public static <T> Map<String, T> matchingKey(String key, Class<T> tClass) {
        // Binds every property under key into a map: with app.limits.a=1 and app.limits.b=2,
        // "app.limits" and Integer give {a=1, b=2}; get() throws NoSuchElementException when
        // nothing binds.
        return Binder.get(configurableEnvironment).bind(key, Bindable.mapOf(String.class, tClass)).get();
    }
}
