/*
 * Pairs each response code with its message: 200 means success, and -1 is a failure whose message
 * reports a network error.
 */
package com.zenlenix.enums;

/**
 * 接口返回码
 */
public enum ApiCodeEnum {
    success(200, "成功"),
    failed(-1, "网络异常，请稍后重试");

    private Integer code;
    private String message;

    ApiCodeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
