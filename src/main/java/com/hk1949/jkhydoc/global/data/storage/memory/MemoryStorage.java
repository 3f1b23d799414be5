/*
 * Keeps objects in one process-wide HashMap keyed by string, reached through a lazily created
 * singleton. save stores a value or, when given null, removes the key; read returns the value or
 * null; release empties the whole map.
 */
package com.hk1949.jkhydoc.global.data.storage.memory;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MemoryStorage {

    private static final String TAG = "MemoryStorage";

    private static MemoryStorage instance;

    /**
     * Static, so the map is shared by every caller and survives independently of the singleton
     * object.
     */
    private static Map<String, Object> storedDatas = new HashMap<>();


    private MemoryStorage() {

    }

    public static MemoryStorage getInstance() {
        if (instance == null) {
            // The second null test stops two threads that both passed the first one from each
            // building an instance.
            synchronized (MemoryStorage.class) {
                if (instance == null) {
                    instance = new MemoryStorage();
                }
            }
        }
        return instance;
    }

    public void save(String key, Object obj) {
        // Reusing a key only logs a warning; the new value still replaces the old one.
        if (storedDatas.containsKey(key)) {
            Log.w(TAG, "this key has been used! key: " + key);
        }
        if (obj == null) {
            storedDatas.remove(key);
        } else {
            storedDatas.put(key, obj);
        }
    }

    @Nullable
    public Object read(String key) {
        if (!storedDatas.containsKey(key)) {
            // A missing key is logged, then get returns null, the same as for any absent entry.
            Log.w(TAG, "can not find value that matchs this key! key: " + key);
        }
        return storedDatas.get(key);
    }

    public void release() {
        Log.w(TAG, "release memory!");
        storedDatas.clear();
    }
}
