/*
 * Checks day-based sharding of t_order with the sharding profile against a local test database.
 * Setup resets the logical table and drops the daily tables so the first host start has to create
 * them; a second start on the same database must succeed with them present, and three rows are
 * then inserted through the routed template. The tests check the primary keys of the created
 * tables, where rows land and which tables a range reads, the error for a date with no table, and
 * per-day counts from buildTimeCount. The static context is shared by all tests and closed after
 * them.
 */
package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.collect.Range;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.example.ExampleApplication;
import com.zalvolio.spring.sharding.TimeShardingStrategy;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** 示例宿主以 sharding 配置启动两次：首次由 ShardingRuleSpringRunner 建缺失的实际表，再次启动同一数据库 */
class TimeShardingTest {

    /**
     * The rows dated 10, 11 and 12 January are expected to land in _01, _02 and _03 in that order.
     */
    static final List<String> TABLES = List.of("t_order_202401_01", "t_order_202401_02", "t_order_202401_03");

    static ConfigurableApplicationContext context;

    static JdbcTemplate jdbc;

    @BeforeAll
    static void startTwice() throws Exception {
        // A direct JDBC connection bypasses the host, so the drop and create here happen before
        // any sharding rule exists.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP TABLE IF EXISTS t_order," + String.join(",", TABLES));
            // order_time holds 19-character timestamp text, the form every inserted value uses.
            statement.execute("CREATE TABLE t_order (id BIGINT PRIMARY KEY, order_time VARCHAR(19) NOT NULL, amount DECIMAL(10,2))");
        }
        // The first context is closed at once, so only the second is kept for the tests.
        start().close();
        context = start();
        // Inserts into t_order through this template reach the daily tables, as the routing test
        // checks.
        jdbc = context.getBean("dynamicJdbcTemplate", JdbcTemplate.class);
        jdbc.update("INSERT INTO t_order (id, order_time, amount) VALUES (1, '2024-01-10 08:00:00', 10)");
        jdbc.update("INSERT INTO t_order (id, order_time, amount) VALUES (2, '2024-01-11 09:00:00', 20)");
        jdbc.update("INSERT INTO t_order (id, order_time, amount) VALUES (3, '2024-01-12 10:00:00', 30.25)");
    }

    static ConfigurableApplicationContext start() {
        return new SpringApplicationBuilder(ExampleApplication.class).profiles("sharding").run("--server.port=0");
    }

    @AfterAll
    static void stop() {
        // Closing the shared context here releases the host started in setup.
        context.close();
    }

    @Test
    void runnerCreatedMissingTablesWithPrimaryKey() {
        // The LIKE filter keeps only the daily tables, and each must have id as its primary key.
        assertThat(jdbc.queryForList("SELECT table_name FROM information_schema.key_column_usage WHERE table_schema = 'test'"
                + " AND constraint_name = 'PRIMARY' AND column_name = 'id' AND table_name LIKE 't_order_2024%'", String.class))
                .containsExactlyInAnyOrderElementsOf(TABLES);
    }

    @Test
    void rowsRouteByDayAndRangeReadsThoseDays() {
        assertThat(jdbc.queryForObject("SELECT id FROM t_order_202401_01", Long.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT id FROM t_order_202401_03", Long.class)).isEqualTo(3);
        // An exact time is routed to one table, and the decimal must survive the round trip.
        assertThat(jdbc.queryForObject("SELECT amount FROM t_order WHERE order_time = '2024-01-12 10:00:00'", BigDecimal.class)).isEqualByComparingTo("30.25");
        // The BETWEEN range must read only the 10th and 11th, leaving out the row from the 12th.
        assertThat(jdbc.queryForList("SELECT id FROM t_order WHERE order_time BETWEEN '2024-01-10 00:00:00' AND '2024-01-11 23:59:59'", Long.class))
                .containsExactlyInAnyOrder(1L, 2L);
        // The strategy is called directly with the same range and must name only the two matching
        // tables.
        assertThat(new TimeShardingStrategy().doSharding(TABLES, new RangeShardingValue<>("t_order", "order_time",
                Range.closed("2024-01-10 00:00:00", "2024-01-11 23:59:59")))).containsExactlyInAnyOrder("t_order_202401_01", "t_order_202401_02");
    }

    @Test
    void dateWithoutConfiguredTableIsRejected() {
        // No table is configured for 1 February, so the insert must fail with a BizException that
        // names the table it computed.
        BizException unknown = assertThrows(BizException.class,
                () -> jdbc.update("INSERT INTO t_order (id, order_time, amount) VALUES (4, '2024-02-01 08:00:00', 40)"));
        assertThat(unknown).hasMessage("未知的的表:t_order_202402_01");
    }

    @Test
    void buildTimeCountCountsEachDay() {
        // With these arguments, counting from 9 January by day, the result is expected to hold 10,
        // 11 and 12 January; LEFT(..., 10) matches on the date part of the text filled into %s.
        List<TimeShardingStrategy.TimeCount> counts = new TimeShardingStrategy().buildTimeCount(3, 1,
                "SELECT COUNT(*) AS count FROM t_order WHERE LEFT(order_time, 10) = LEFT('%s', 10)",
                LocalDateTime.of(2024, 1, 9, 0, 0), TimeShardingStrategy.Time.day, false);
        assertThat(counts).extracting(TimeShardingStrategy.TimeCount::getTime).containsExactly("2024-01-10", "2024-01-11", "2024-01-12");
        assertThat(counts).extracting(TimeShardingStrategy.TimeCount::getCount).containsExactly(1d, 1d, 1d);
    }
}
