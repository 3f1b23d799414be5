package com.hk1949.jkhydoc.global.business.request.impl;

import android.content.Context;

import com.hk1949.jkhydoc.global.data.storage.file.SyncFileStorage;
import com.hk1949.jkhydoc.global.data.storage.memory.MemoryStorage;
import com.hk1949.jkhydoc.global.data.storage.sharedpreferences.SharedPreferencesStorage;

import java.io.Serializable;

/**
 * Synchronous counterpart: every method returns its result directly instead of through a listener,
 * so file reads and writes block the calling thread.
 */
public class SyncBusinessRequester {

    private SyncFileStorage syncFileStorage;
    private SharedPreferencesStorage sharedPreferencesStorage;
    private MemoryStorage memoryStorage;

    public SyncBusinessRequester() {
        syncFileStorage = new SyncFileStorage();
        sharedPreferencesStorage = new SharedPreferencesStorage();
        // Memory storage comes from getInstance rather than from a new instance, unlike the file
        // and SharedPreferences storages.
        memoryStorage = MemoryStorage.getInstance();
    }

    /**
     * 从SharedPreferences文件中读取指定的Boolean值
     * @param context 上下文对象
     * @param sharedPreferencesName SharedPreferences文件名称
     * @param key 键
     * @param defaultValue 值不存在时的默认值
     * @return
     */
    public boolean readBooleanFromSharedPreferences(Context context, String sharedPreferencesName, String key, boolean defaultValue) {
        return sharedPreferencesStorage.readBoolean(context, sharedPreferencesName, key, defaultValue);
    }

    /**
     * 从SharedPreferences文件中读取指定的String值
     * @param context 上下文对象
     * @param sharedPreferencesName SharedPreferences文件名称
     * @param key 键
     * @param defaultValue 值不存在时的默认值
     * @return
     */
    public String readStringFromSharedPreferences(Context context, String sharedPreferencesName, String key, String defaultValue) {
        return sharedPreferencesStorage.readString(context, sharedPreferencesName, key, defaultValue);
    }

    /**
     * 保存一个Boolean值到SharedPreferences文件
     * @param context 上下文对象
     * @param sharedPreferencesName SharedPreferences文件名
     * @param key 键
     * @param value 待保存的值
     */
    public void saveToSharedPreferences(Context context, String sharedPreferencesName, String key, boolean value) {
        // This overloads the String version. Which one runs is chosen by the static type of value.
        sharedPreferencesStorage.save(context, sharedPreferencesName, key, value);
    }

    /**
     * 保存一个String值到SharedPreferences文件
     * @param context 上下文对象
     * @param sharedPreferencesName SharedPreferences文件名
     * @param key 键
     * @param value 待保存的值
     */
    public void saveToSharedPreferences(Context context, String sharedPreferencesName, String key, String value) {
        sharedPreferencesStorage.save(context, sharedPreferencesName, key, value);
    }


    /**
     * 保存对象到文件
     *
     * @param absolutePath 文件的绝对路径
     * @param object       待保存的对象
     */
    public void saveToFile(String absolutePath, Serializable object) {
        syncFileStorage.saveObject(absolutePath, object);
    }

    /**
     * 从文件中读取对象
     *
     * @param absolutePath 文件的绝对路径
     */
    public Object readObjectFromFile(String absolutePath) {
        // Returns Object, so the caller must cast to the type that was saved.
        return syncFileStorage.readObject(absolutePath);
    }

    /**
     * 保存一个对象到内存
     *
     * @param key    对象的key
     * @param object 待保存的对象
     */
    public void saveToMemory(String key, Object object) {
        memoryStorage.save(key, object);
    }

    /**
     * 从内存中读取指定key对应的对象
     *
     * @param key
     * @return key对应的对象
     */
    public Object readFromMemory(String key) {
        // Returns Object, so the caller casts to the type saved under key.
        return memoryStorage.read(key);
    }
}
