package com.zalvolio.spring;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;

import com.zalvolio.example.ExampleApplication;
import com.zalvolio.spring.SpringCommonProperties.ResponseEncrypt.EncryptModel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "wys.response-encrypt.enable=true",
        "wys.response-encrypt.exclude-urls=/open/**",
        "wys.response-encrypt.des3-key=host-3des-key"})
@ExtendWith(OutputCaptureExtension.class)
class RequestBodyDecryptTest {

    // Only the private half goes to the host, through the dynamic property; the tests encrypt with
    // the public half.
    static final RSA RSA_KEYS = new RSA();

    // 160 three-byte UTF-8 characters plus the JSON wrapper make about 490 bytes, more than one
    // RSA block, so the ciphertext spans several blocks.
    static final String JSON = "{\"name\":\"" + "加密内容".repeat(40) + "\"}";

    @DynamicPropertySource
    static void rsaPrivateKey(DynamicPropertyRegistry registry) {
        registry.add("wys.response-encrypt.rsa-private-key", RSA_KEYS::getPrivateKeyBase64);
    }

    @Autowired
    TestRestTemplate rest;

    @Autowired
    SpringCommonProperties properties;

    ResponseEntity<String> post(EncryptModel model, String path, String body) {
        // The mode is changed on the live bean before each request, so every test sets its own
        // mode and none depends on test order.
        properties.getResponseEncrypt().setEncryptModel(model);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForEntity(path, new HttpEntity<>(body, headers), String.class);
    }

    @Test
    void rsaBodyLongerThanOneBlockIsDecryptedAndNotLogged(CapturedOutput output) {
        String cipher = RSA_KEYS.encryptBase64(JSON, StandardCharsets.UTF_8, KeyType.PublicKey);
        // The RSA ciphertext is sent quoted as a JSON string, while the 3DES one goes as bare
        // Base64.
        assertThat(post(EncryptModel.RSA, "/echo", "\"" + cipher + "\"").getBody()).isEqualTo(JSON);
        assertThat(output.getOut()).contains("RSA decrypt after data").doesNotContain("{\"name\":");
    }

    @Test
    void des3BodyIsDecryptedWithHostKeyAndNotLogged(CapturedOutput output) {
        // The host key's UTF-8 bytes are padded with zeros to the 24 bytes that 3DES needs, the
        // key the server must also derive from host-3des-key.
        byte[] key = Arrays.copyOf("host-3des-key".getBytes(StandardCharsets.UTF_8), 24);
        assertThat(post(EncryptModel.DES3, "/echo", SecureUtil.desede(key).encryptBase64(JSON)).getBody()).isEqualTo(JSON);
        assertThat(output.getOut()).contains("3DES decrypt after data").doesNotContain("{\"name\":");
    }

    @Test
    void excludedUrlIsReadAsPlainJson() {
        // An excluded path must read plain JSON even with RSA mode set.
        assertThat(post(EncryptModel.RSA, "/open/echo", JSON).getBody()).isEqualTo(JSON);
    }

    @Test
    void modelWithoutDecryptionIsRejected() {
        // The server is expected to reject SHA256 with status 500 and an error naming an unknown
        // decryption strategy.
        ResponseEntity<String> response = post(EncryptModel.SHA256, "/echo", JSON);
        assertThat(response.getStatusCodeValue()).isEqualTo(500);
        assertThat(response.getBody()).contains("存在未知的解密策略");
    }
}
