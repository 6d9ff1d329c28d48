/*
 * 替代实现（stub）：公司内部主键库的随机主键生成器，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.key;

import cn.hutool.core.util.HexUtil;

import java.security.SecureRandom;

public class UUIDKeyGenerator {

    public enum Type {
        /** 随机字节的十六进制串 */
        bytes
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final int length;

    private UUIDKeyGenerator(int length) {
        this.length = length;
    }

    public static UUIDKeyGenerator init(int length, Type type) {
        return new UUIDKeyGenerator(length);
    }

    public String generatorKey() {
        byte[] bytes = new byte[(length + 1) / 2];
        RANDOM.nextBytes(bytes);
        return HexUtil.encodeHexStr(bytes).substring(0, length);
    }
}
