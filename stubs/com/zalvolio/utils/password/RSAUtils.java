/*
 * 替代实现（stub）：公司内部工具库的 RSA 工具，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.utils.password;

import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

import com.zalvolio.spring.env.EnvUtils;

public class RSAUtils {

    public static final String PRIVATE_KEY = "wys.response-encrypt.rsa-private-key";

    /**
     * 用配置中的私钥（PKCS#8，Base64）解密 Base64 密文，超过一个 RSA 分组的密文逐组解密
     */
    public static String decryptStr(String data) {
        return new RSA(EnvUtils.getProperty(PRIVATE_KEY), null).decryptStr(data, KeyType.PrivateKey);
    }
}
