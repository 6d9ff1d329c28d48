/*
 * Decrypts incoming request bodies before Spring's message converters parse them. beforeBodyRead
 * returns the original message when decryption is disabled, the body is empty or the URI falls
 * under an excluded prefix. Otherwise getHttpInputMessage wraps it in a message that decrypts with
 * RSA or 3DES, chosen by the configured mode. afterBodyRead and handleEmptyBody pass the body
 * through unchanged.
 */
package com.zalvolio.spring.controller.advice;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.zalvolio.api.exception.BizException;
import com.zalvolio.spring.SpringCommonProperties;
import com.zalvolio.utils.password.DESUtil;
import com.zalvolio.utils.password.RSAUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

@RestControllerAdvice(annotations = {RestController.class, Controller.class})
public class ControllerRequestBodyAdvice implements RequestBodyAdvice {
    private static final Logger logger = LoggerFactory.getLogger(ControllerRequestBodyAdvice.class);

    // Read on every request: the enable switch, the excluded URLs, the decryption mode and the
    // 3DES key.
    private SpringCommonProperties.ResponseEncrypt responseEncrypt;

    public ControllerRequestBodyAdvice(SpringCommonProperties.ResponseEncrypt responseEncrypt) {
        this.responseEncrypt = responseEncrypt;
    }

    // Accepts every parameter and converter, so the enable flag and exclusions in beforeBodyRead
    // are the only filters.
    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) throws IOException {

        if (!responseEncrypt.isEnable()) return inputMessage;

        // Needs a servlet request bound to the current thread; without one requireNonNull throws
        // NullPointerException.
        HttpServletRequest httpServletRequest = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();

        // A body that ObjectUtils.isNotEmpty reports as null or empty goes on undecrypted.
        if (!ObjectUtils.isNotEmpty(inputMessage.getBody())) {
            return inputMessage;
        }

        if (responseEncrypt.getExcludeUrls() != null && responseEncrypt.getExcludeUrls().length() > 0) {

            logger.warn("Request Data Encrypt ExcludeUrl:{}, Request Url Path:{}", responseEncrypt.getExcludeUrls(), httpServletRequest.getRequestURI());
            for (String s : responseEncrypt.getExcludeUrls().split(",")) {
                if (httpServletRequest.getRequestURI().startsWith(s.replace("/**", ""))) {
                    return inputMessage;
                }
            }
        }
        return getHttpInputMessage(inputMessage);
    }

    @NotNull
    private HttpInputMessage getHttpInputMessage(HttpInputMessage inputMessage) {

        // Decryption runs lazily, each time the converter calls getBody; headers are taken from
        // the original message.
        switch (responseEncrypt.getEncryptModel()) {
            case RSA:
                return new HttpInputMessage() {
                    @Override
                    public InputStream getBody() throws IOException {
                        // Every double quote is removed, so a body sent as the JSON string "abc"
                        // becomes the bare ciphertext abc.
                        String pwdBody = IOUtils.toString(inputMessage.getBody(), StandardCharsets.UTF_8).replace("\"", "");
                        logger.warn("RSA decrypt before data:{}", pwdBody);
                        // No key is passed here, unlike the 3DES branch, which uses the configured
                        // key.
                        String body = RSAUtils.decryptStr(pwdBody);
                        logger.warn("RSA decrypt after data length:{}", StringUtils.length(body));
                        return IOUtils.toInputStream(body, StandardCharsets.UTF_8);
                    }

                    @Override
                    public HttpHeaders getHeaders() {
                        return inputMessage.getHeaders();
                    }
                };
            case DES3:
                return new HttpInputMessage() {
                    @Override
                    public InputStream getBody() throws IOException {
                        String pwdBody = IOUtils.toString(inputMessage.getBody(), StandardCharsets.UTF_8).replace("\"", "");
                        logger.warn("3DES decrypt before data:{}", pwdBody);
                        String body = DESUtil.decrypt3Des(responseEncrypt.getDes3Key(), pwdBody);
                        logger.warn("3DES decrypt after data length:{}", StringUtils.length(body));
                        // A null decryption result throws NullPointerException instead of yielding
                        // an empty stream.
                        return IOUtils.toInputStream(Objects.requireNonNull(body), StandardCharsets.UTF_8);
                    }

                    @Override
                    public HttpHeaders getHeaders() {
                        return inputMessage.getHeaders();
                    }
                };
            // Any mode other than RSA or DES3 fails the request with BizException.
            default:
                throw new BizException("存在未知的解密策略");
        }
    }

    // Receives the already converted object, since decryption happened before reading.
    @Override
    public Object afterBodyRead(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {

        return body;
    }

    @Override
    public Object handleEmptyBody(Object body, HttpInputMessage inputMessage, MethodParameter parameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        return body;
    }
}
