/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.hk1949.jkhydoc.global.business.request.impl;

public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }
}
