package com.hk1949.jkhydoc.global.data.model;

/**
 * 接口返回的外层：{result, message, errorcode, data, token}，data 保留原始 JSON 文本
 */
public class BusinessResponse {
    private String result;
    private String message;
    private String errorcode;
    private String data;
    private String token;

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

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
