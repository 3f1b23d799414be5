/*
 * Wraps one response string in a Serializable holder, so it can be stored and read back through
 * Java serialization.
 */
package com.hk1949.request;

import java.io.Serializable;

/**
 * 缓存的接口返回文本
 */
public class JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String json;

    public JsonBean(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
