/*
 * Logs each outgoing OkHttp request and its response with the elapsed time in milliseconds. Any
 * failure while the call proceeds becomes a BizException with a short message.
 */
package com.zalvolio.spring;

import com.zalvolio.api.exception.BizException;

import java.net.SocketException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OKHttp3Interceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(OKHttp3Interceptor.class);

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) {
        Response response = null;
        long startTime = System.currentTimeMillis();
        try {
            logger.warn("拦截OpenFeign URI:{}", chain.request());
            response = chain.proceed(chain.request());
        } catch (SocketException socketException) {
            //链接异常
            logger.error("socket请求异常:", socketException);
            throw new BizException("远程请求异常");
        } catch (Exception e) {
            logger.error("okhttp拦截器异常:", e);
            throw new BizException("业务请求异常");
        } finally {
            // The timing spans proceed, so it includes every later interceptor and the full
            // network round trip.
            long endTime = System.currentTimeMillis() - startTime;
            assert response != null;
            logger.warn("拦截OpenFeign Response:{} ,总耗时:{}ms", response, endTime);
        }
        return response;
    }
}
