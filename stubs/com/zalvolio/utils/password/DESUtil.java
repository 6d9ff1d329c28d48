/*
 * 替代实现（stub）：公司内部工具库的 3DES 工具，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.utils.password;

import cn.hutool.crypto.SecureUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DESUtil {

    /**
     * DESede/ECB/PKCS5Padding 解密 Base64 密文；密钥取 UTF-8 字节，不足 24 位补 0，超出截断
     */
    public static String decrypt3Des(String key, String data) {
        return SecureUtil.desede(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24)).decryptStr(data);
    }
}
