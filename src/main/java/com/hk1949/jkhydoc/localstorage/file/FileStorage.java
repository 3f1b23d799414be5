/*
 * Maps each key to a file under a "private" folder of the app's files directory and hands saving,
 * reading and deleting that path to the base library's FileStorage, e.g. key "a" becomes the file
 * private/a there.
 */
package com.hk1949.jkhydoc.localstorage.file;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 * 应用私有目录下按 key 存取序列化对象
 */
public class FileStorage {

    private static String getPath(Context context, String key) {
        return new File(context.getFilesDir(), "private/" + key).getAbsolutePath();
    }

    public static boolean savePrivate(Context context, String key, Serializable value) {
        return com.hk1949.baselib.file.FileStorage.save(getPath(context, key), value);
    }

    public static <T> T readPrivateObject(Context context, String key, Class<T> clazz) {
        Object value = com.hk1949.baselib.file.FileStorage.readObject(getPath(context, key));
        // isInstance is false for null, so both a missing object and one of another class yield
        // null.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static boolean deletePrivate(Context context, String key) {
        return com.hk1949.baselib.file.FileStorage.delete(getPath(context, key));
    }
}
