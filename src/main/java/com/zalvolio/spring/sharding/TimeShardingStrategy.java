/*
 * Routes rows and queries to time-bucketed physical tables named logic_yyyyMM_0N, where N is 1, 2
 * or 3 and comes from the day of month. The precise algorithm maps one timestamp string to one
 * table. The range algorithm shifts both endpoints back a day and asks getTime for the number of
 * whole days. buildTimeCount then steps through those days one at a time, and only the resulting
 * names that exist among the targets are kept. buildTimeCount can also run a formatted count SQL
 * per step, and the Time enum supplies Java and SQL date patterns per unit.
 */
package com.zalvolio.spring.sharding;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.extension.toolkit.SqlRunner;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.api.utils.DateTimeUtils;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按时间分表
 */
public class TimeShardingStrategy implements RangeShardingAlgorithm<String>, PreciseShardingAlgorithm<String> {

    private static final Logger log = LoggerFactory.getLogger(TimeShardingStrategy.class);

    /** 按照分表精确的字段 */
    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<String> preciseShardingValue) {
        log.info("--------------------doShardingPrecise:{}", preciseShardingValue);

        // The value must match yyyy-MM-dd HH:mm:ss. day % 3 picks the bucket, with 0 mapped to 3,
        // so 2024-01-15 10:00:00 gives logic_202401_03 and the 31st of a month gives _01.
        LocalDateTime localDateTime = LocalDateTimeUtil.parse(preciseShardingValue.getValue(), "yyyy-MM-dd HH:mm:ss");
        // 生成表名
        String table = preciseShardingValue.getLogicTableName() + "_" + LocalDateTimeUtil.format(localDateTime, "yyyyMM") + "_0" + (localDateTime.getDayOfMonth() % 3 == 0 ? 3 : (localDateTime.getDayOfMonth() % 3));

        if (availableTargetNames.contains(table)) {
            return table;
        }
        // A computed name missing from the configured targets fails the statement.
        throw new BizException("未知的的表:" + table);
    }

    /** 范围查询范围找表 */
    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames, RangeShardingValue<String> rangeShardingValue) {
        log.info("--------------------doShardingRange:{}", rangeShardingValue);
        String startTime = rangeShardingValue.getValueRange().lowerEndpoint();
        String endTime = rangeShardingValue.getValueRange().upperEndpoint();
        // Both endpoints move back one day because buildTimeCount advances before formatting. Take
        // 2024-01-10 10:00 to 2024-01-12: start becomes the 9th, and getTime counts 3 whole days
        // from the 8th at 00:00 to the 11th at 23:45. The steps then land on the 10th, 11th and
        // 12th.
        LocalDateTime start = DateTimeUtils.parse(startTime).minusDays(1);
        LocalDateTime end = DateTimeUtils.parse(endTime).minusDays(1);
        // 查询返回的表不能为空
        Set<String> tables = new HashSet<>();
        // 按照时间生成表名
        List<TimeCount> timeCounts = buildTimeCount(getTime(start, end, Time.day), 0, "", start, Time.day, false);
        if (ObjectUtils.isNotEmpty(timeCounts)) {
            timeCounts.forEach(t -> {
                LocalDate localDate = LocalDateTimeUtil.parseDate(t.getTime(), "yyyy-MM-dd");
                // day%3，余0取3
                String table = rangeShardingValue.getLogicTableName() + "_" + LocalDateTimeUtil.format(localDate, "yyyyMM") + "_0" + (localDate.getDayOfMonth() % 3 == 0 ? 3 : (localDate.getDayOfMonth() % 3));
                // 判断是否存在查询表中
                if (availableTargetNames.contains(table)) {
                    // 加入表
                    tables.add(table);
                }
            });
        }
        // A range whose days match none of the configured tables fails here rather than returning
        // an empty collection.
        if (ObjectUtils.isEmpty(tables)){
            throw new BizException("未匹配到shardingJdbc分表");
        }
        return tables;
    }

    /**
     * sql占位符，step:幅度步长,timeUnit:时间单位
     * 返回每个时间单位的数据量
     *
     * @param time          总时间段
     * @param step          幅度步长
     * @param sql           统计数量的sql格式串，为空时不查询
     * @param localDateTime 开始时间
     * @param timeUnit      时间单位
     * @param between       是否时间段 = （前一个时间段<时间<执行数据库时间段
     */
    public List<TimeCount> buildTimeCount(long time, int step, String sql, LocalDateTime localDateTime,
                                          Time timeUnit, boolean between) {
        // Produces one TimeCount per step up to time; a time of zero or less yields an empty list.
        List<TimeCount> timeCounts = new ArrayList<>();
        // Holds each step's formatted boundary by offset, with key 0 as the start, so a between
        // query can read the previous boundary at i - step.
        Map<Integer, String> varMap = new HashMap<>();
        int i = 0;
        while (i < time) {
            // 先按步长推进，再计算本次时间
            if (step < 1) {
                i++;
            } else {
                i += step;
            }
            varMap.put(0, DateTimeUtils.format(localDateTime));
            TimeCount timeCount = new TimeCount();
            String varTime = "";
            // TimeCount.time uses the unit's Java pattern, while varTime always uses full seconds
            // for the SQL. The second unit falls to default, leaving time unset and varTime empty.
            switch (timeUnit) {
                case year:
                    timeCount.setTime(LocalDateTimeUtil.format(localDateTime.plusYears(i), timeUnit.getFormat()));
                    varTime = LocalDateTimeUtil.format(localDateTime.plusYears(i), "yyyy-MM-dd HH:mm:ss");
                    break;
                case month:
                    timeCount.setTime(LocalDateTimeUtil.format(localDateTime.plusMonths(i), timeUnit.getFormat()));
                    varTime = LocalDateTimeUtil.format(localDateTime.plusMonths(i), "yyyy-MM-dd HH:mm:ss");
                    break;
                case day:
                    timeCount.setTime(LocalDateTimeUtil.format(localDateTime.plusDays(i), timeUnit.getFormat()));
                    varTime = LocalDateTimeUtil.format(localDateTime.plusDays(i), "yyyy-MM-dd HH:mm:ss");
                    break;
                case hours:
                    timeCount.setTime(LocalDateTimeUtil.format(localDateTime.plusHours(i), timeUnit.getFormat()));
                    varTime = LocalDateTimeUtil.format(localDateTime.plusHours(i), "yyyy-MM-dd HH:mm:ss");
                    break;
                case minutes:
                    timeCount.setTime(LocalDateTimeUtil.format(localDateTime.plusMinutes(i), timeUnit.getFormat()));
                    varTime = LocalDateTimeUtil.format(localDateTime.plusMinutes(i), "yyyy-MM-dd HH:mm:ss");
                    break;
                default:
                    break;
            }
            // With between, the sql takes two %s values, the previous and the current boundary;
            // otherwise it takes one. Step 2 gives windows from start to +2, then +2 to +4, and so
            // on. A missing or empty count column becomes 0.
            varMap.put(i, varTime);
            // 执行sql获取数量
            Map<String, Object> map = StringUtils.isNotBlank(sql) ? SqlRunner.db().selectOne(between ? String.format(sql, varMap.get(i - step), varTime) : String.format(sql, varTime)) : new HashMap<>();
            // 总数量
            timeCount.setCount(ObjectUtils.isNotEmpty(map) && ObjectUtils.isNotEmpty(map.get("count")) ? ((Number) map.get("count")).doubleValue() : 0d);
            timeCounts.add(timeCount);
        }

        return timeCounts;
    }

    /**
     * 获取出2个时间范围内按时间单位计算的数量
     *
     * @param time 时间单位
     */
    public static long getTime(LocalDateTime start, LocalDateTime end, Time time) {
        // Returns the number of whole units between start's day at midnight, moved back one unit,
        // and end's day at 23:45. The minutes and second units return 0.
        long i = 0;
        LocalDateTime startTime = LocalDateTime.of(start.getYear(), start.getMonth(),
                start.getDayOfMonth(), 0, 0, 0);
        switch (time) {
            case year:
                // The year case moves back one day, not one year. So 2023-05-01 to 2024-03-01
                // counts from 2023-04-30 00:00 to 2024-03-01 23:45, which is 0 whole years.
                i = LocalDateTimeUtil.between(startTime.minusDays(1), LocalDateTime.of(end.getYear(),
                        end.getMonth(), end.getDayOfMonth(), 23, 45, 0), ChronoUnit.YEARS);
                break;
            case month:
                i = LocalDateTimeUtil.between(startTime.minusMonths(1), LocalDateTime.of(end.getYear(),
                        end.getMonth(), end.getDayOfMonth(), 23, 45, 0), ChronoUnit.MONTHS);
                break;
            case day:
                i = LocalDateTimeUtil.between(startTime.minusDays(1), LocalDateTime.of(end.getYear(),
                        end.getMonth(), end.getDayOfMonth(), 23, 45, 0), ChronoUnit.DAYS);
                break;
            case hours:
                i = LocalDateTimeUtil.between(startTime.minusHours(1), LocalDateTime.of(end.getYear(),
                        end.getMonth(), end.getDayOfMonth(), 23, 45, 0), ChronoUnit.HOURS);
                break;
             default:
                break;
        }

        return i;
    }

    /** 时间单位 */
    public enum Time {
        /**
         * format is a Java date pattern used for TimeCount.time, and sqlFormat holds the matching
         * pattern in MySQL DATE_FORMAT syntax.
         */
        year("yyyy", "%Y"),
        month("yyyy-MM", "%Y-%m"),
        day("yyyy-MM-dd", "%Y-%m-%d"),
        hours("yyyy-MM-dd HH", "%Y-%m-%d %H"),
        minutes("yyyy-MM-dd HH:mm", "%Y-%m-%d %H:%i"),
        second("yyyy-MM-dd HH:mm:ss", "%Y-%m-%d %H:%i:%S");

        private final String format;
        private final String sqlFormat;

        Time(String format, String sqlFormat) {
            this.format = format;
            this.sqlFormat = sqlFormat;
        }
        /**
         * Matches the constant name exactly and case-sensitively, returning null for an unknown
         * name.
         */
        public static Time queryTime(String name) {
            return Arrays.stream(Time.values()).filter(t -> t.name().equals(name)).findFirst().orElse(null);
        }

        public String getFormat() {
            return format;
        }

        public String getSqlFormat() {
            return sqlFormat;
        }
    }

    /** 每次返回值 */
    public static class TimeCount {
        /**
         * Label for one step, formatted with the unit's pattern, for example 2024-01-10 for day.
         */
        @ApiModelProperty(value = "时间")
        private String time;
        /**
         * Count read from the query's count column as a double, or 0 when no sql ran.
         */
        @ApiModelProperty(value = "每个时间段总数")
        private Double count;

        public String getTime() {
            return time;
        }

        public Double getCount() {
            return count;
        }

        public void setTime(final String time) {
            this.time = time;
        }

        public void setCount(final Double count) {
            this.count = count;
        }
    }
}
