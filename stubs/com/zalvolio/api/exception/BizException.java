/*
 * 替代实现（stub）：公司内部 API 库的业务异常，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.api.exception;

public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
