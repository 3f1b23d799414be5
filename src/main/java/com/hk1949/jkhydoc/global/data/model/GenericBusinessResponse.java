/*
 * Holds a response's result, message and typed data through plain accessors.
 */
package com.hk1949.jkhydoc.global.data.model;

/**
 * 接口返回的外层，data 解析为 T
 */
public class GenericBusinessResponse<T> {
    private String result;
    private String message;
    private T data;

    /**
     * Success depends on result alone; the comparison is case-sensitive and null-safe, so a null
     * or "Success" result gives false.
     */
    public boolean success() {
        return "success".equals(result);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
