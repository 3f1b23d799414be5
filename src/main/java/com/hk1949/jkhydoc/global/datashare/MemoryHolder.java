/*
 * Process-wide singleton map from string keys to objects. Because it is backed by a
 * ConcurrentHashMap, calls from several threads need no outside locking. get returns null for a
 * key that is absent, and a null key throws NullPointerException.
 */
package com.hk1949.jkhydoc.global.datashare;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的键值缓存
 */
public class MemoryHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no synchronization.
     */
    private static final MemoryHolder instance = new MemoryHolder();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    public static MemoryHolder getInstance() {
        return instance;
    }

    /**
     * value 为 null 时移除该键
     */
    public void put(String key, Object value) {
        // This branch is needed because ConcurrentHashMap.put throws on a null value.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
