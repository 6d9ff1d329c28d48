/*
 * 替代实现（stub）：公司内部工具库的字符串工具，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.utils;

import cn.hutool.core.util.StrUtil;

public class StringUtils {

    /** 按顺序替换模板中的 {} 占位符 */
    public static String format(String template, Object... params) {
        return StrUtil.format(template, params);
    }
}
