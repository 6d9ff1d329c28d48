/*
 * 替代实现（stub）：公司内部 API 库的统一返回结果，该库此处无法获取，仅含本库调用的成员。
 */
package com.zalvolio.api.common;

public class R<T> {

    private int code;

    private String msg;

    private T data;

    private static <T> R<T> of(int code, String msg, T data) {
        R<T> r = new R<>();
        r.code = code;
        r.msg = msg;
        r.data = data;
        return r;
    }

    public static <T> R<T> ok(T data) {
        return of(200, "操作成功", data);
    }

    public static <T> R<T> ok(String msg, T data) {
        return of(200, msg, data);
    }

    public static <T> R<T> fail(String msg) {
        return of(500, msg, null);
    }

    public static <T> R<T> fail(String msg, T data) {
        return of(500, msg, data);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
