package com.hk1949.jkhydoc.global.datashare;

import android.content.Context;

import com.hk1949.jkhydoc.localstorage.file.FileStorage;
import com.hk1949.jkhydoc.localstorage.sharedpreference.SharedPreferencesStorage;

import java.io.Serializable;

/**
 * Values always go to the in-memory holder; deepSave also persists them so a later read can fall
 * back after memory is cleared.
 */
public final class GlobalData {

    private final static String DEFAULT_SP_NAME = "runtime_global_data";

    /**
     * put a string into global
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString(Context context, String key, String value) {
        putString(context, key, value, false);
    }

    /**
     * put a string into global
     *
     * @param context
     * @param key
     * @param value
     * @param deepSave 是否进行深度持久化(使用SharedPreferences)
     */
    public static void putString(Context context, String key, String value, boolean deepSave) {
        // Null is rejected because getString treats a null from memory as "not cached" and falls
        // through to SharedPreferences.
        if (value == null) {
            throw new GlobalDataException("the value which to be saved in global can not be null");
        }
        // 内存缓存
        MemoryHolder.getInstance().put(key, value);

        // Without deepSave the value is lost once the memory holder is cleared.
        if (deepSave) {
            // 持久化缓存
            new SharedPreferencesStorage(context).save(DEFAULT_SP_NAME, key, value);
        }

    }

    /**
     * put an object into global
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putObject(Context context, String key, Object value) {
        putObject(context, key, value, false);
    }

    /**
     * put an object into global
     *
     * @param context
     * @param key
     * @param value
     * @param deepSave 是否持久化到文件(value 需可序列化)
     */
    public static void putObject(Context context, String key, Object value, boolean deepSave) {
        // Both checks run before anything is cached, so a rejected value leaves memory and files
        // unchanged.
        if (value == null) {
            throw new GlobalDataException("the value which to be saved in global can not be null");
        }
        if (deepSave && !(value instanceof Serializable)) {
            throw new GlobalDataException("value object can not be serializabled");
        }

        // 内存缓存
        MemoryHolder.getInstance().put(key, value);

        if (deepSave) {
            // 持久化缓存
            FileStorage.savePrivate(context, key, (Serializable) value);
        }
    }

    /**
     * get the string which has put into global data
     *
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        // Strings and objects share the in-memory keys, so a key used with putObject for a
        // non-String value must not be read here.
        String value = (String) MemoryHolder.getInstance().get(key);

        // Returns null when neither memory nor SharedPreferences has the key.
        if (value == null) {
            // 尝试从持久化缓存数据中获取
            value = new SharedPreferencesStorage(context).readString(DEFAULT_SP_NAME, key, null);
        }
        return value;
    }

    public static Object getObject(Context context, String key) {
        Object value = MemoryHolder.getInstance().get(key);

        if (value == null) {
            // 尝试从持久化缓存数据中获取
            new FileStorage();
            // A value found only on file is returned but not put back into memory.
            value = FileStorage.readPrivateObject(context, key, Object.class);
        }
        return value;
    }

    /**
     * Clears both stores, whether or not the value was saved with deepSave.
     */
    public static void removeString(Context context, String key) {
        MemoryHolder.getInstance().remove(key);
        new SharedPreferencesStorage(context).delete(DEFAULT_SP_NAME, key);
    }

    public static void removeObject(Context context, String key) {
        MemoryHolder.getInstance().remove(key);
        new FileStorage();
        FileStorage.deletePrivate(context, key);
    }
}
