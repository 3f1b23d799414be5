/*
 * Extends the generic response wrapper with String data and two more string fields, errorcode and
 * token, each reached through plain accessors.
 */
package com.hk1949.jkhydoc.global.data.model;

/**
 * 接口返回的外层：{result, message, errorcode, data, token}，data 保留原始 JSON 文本
 */
public class BusinessResponse extends GenericBusinessResponse<String> {
    private String errorcode;
    private String token;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
