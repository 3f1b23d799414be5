/*
 * Unchecked exception that carries only a message.
 */
package com.hk1949.jkhydoc.global.datashare;

public class GlobalDataException extends RuntimeException {
    public GlobalDataException(String detailMessage) {
        super(detailMessage);
    }
}
