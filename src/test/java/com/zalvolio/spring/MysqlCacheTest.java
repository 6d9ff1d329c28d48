/*
 * Checks the MySQL-backed cache in two ways: directly through a MysqlCacheStrategy that stores,
 * overwrites, reads and clears keys one at a time or by pattern, and indirectly through
 * ExampleService.cachedSum, which the host's advisor routes through the cache interceptor. Both
 * tests drop wys_cache first, so the table has to be created again and no entries from earlier
 * runs remain.
 */
package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalvolio.example.ExampleApplication;
import com.zalvolio.example.ExampleService;
import com.zalvolio.example.ExampleUser;
import com.zalvolio.spring.cache.CacheGrade;
import com.zalvolio.spring.cache.MysqlCacheStrategy;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class MysqlCacheTest {

    @Autowired
    JdbcTemplate dynamicJdbcTemplate;

    @Autowired
    ExampleService exampleService;

    @Test
    void strategyCreatesTableStoresReadsAndClears() throws Exception {
        dynamicJdbcTemplate.execute("DROP TABLE IF EXISTS wys_cache");
        MysqlCacheStrategy cache = new MysqlCacheStrategy();
        assertThat(cache.getCacheGrade()).isEqualTo(CacheGrade.MYSQL);

        cache.saveData(new ExampleUser("old", 1), "user:1");
        // A second save under user:1 must overwrite, so the read gives tom aged 18, not old.
        cache.saveData(new ExampleUser("tom", 18), "user:1");
        cache.saveData(new ExampleUser("amy", 20), "user:2");
        cache.saveData("other", "order:1");
        ExampleUser user = (ExampleUser) cache.getCacheData("user:1", ExampleUser.class);
        assertThat(user.getAccount()).isEqualTo("tom");
        assertThat(user.getAge()).isEqualTo(18);
        // A key that was never saved reads as null.
        assertThat(cache.getCacheData("user:9", ExampleUser.class)).isNull();

        cache.clear("user:2");
        assertThat(cache.existKey("user:2")).isFalse();
        assertThat(cache.existKey("user:1")).isTrue();

        cache.saveData(new ExampleUser("amy", 20), "user:2");
        // Both user: keys must go while order:1 survives, so matchingClear only removes matching
        // keys.
        cache.matchingClear("user:");
        assertThat(cache.existKey("user:1")).isFalse();
        assertThat(cache.existKey("user:2")).isFalse();
        assertThat(cache.getCacheData("order:1", String.class)).isEqualTo("other");
    }

    @Test
    void interceptedMethodRunsOncePerArguments() {
        dynamicJdbcTemplate.execute("DROP TABLE IF EXISTS wys_cache");
        int calls = exampleService.calls();
        // The second call with (1, 2) must come from the cache, so the counter rises by one; (2,
        // 2) is a new key and runs the body again.
        assertThat(exampleService.cachedSum(1, 2)).isEqualTo(3);
        assertThat(exampleService.cachedSum(1, 2)).isEqualTo(3);
        assertThat(exampleService.calls()).isEqualTo(calls + 1);
        assertThat(exampleService.cachedSum(2, 2)).isEqualTo(4);
        assertThat(exampleService.calls()).isEqualTo(calls + 2);
    }
}
