/*
 * Checked exception for failed network requests, with either a fixed default message or one
 * supplied by the caller.
 */
package com.hk1949.jkhydoc.global.data.storage.http;

public class HttpException extends Exception {

    public HttpException() {
        super("网络请求失败");
    }

    public HttpException(String message) {
        super(message);
    }
}
