/*
 * 替代实现（stub）：公司内部 API 库的时间工具，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.api.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeUtils {

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static LocalDateTime parse(String text) {
        return LocalDateTime.parse(text, FORMATTER);
    }

    public static String format(LocalDateTime localDateTime) {
        return FORMATTER.format(localDateTime);
    }
}
