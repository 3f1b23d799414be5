/*
 * Blocking counterparts of AsyncFileStorage's save and read, handing each call straight to
 * FileStorage on the caller's thread.
 */
package com.hk1949.jkhydoc.global.data.storage.file;

import com.hk1949.baselib.file.FileStorage;

import java.io.Serializable;

/**
 * 文件同步读写操作
 */
public class SyncFileStorage {

    public boolean saveObject(String absolutePath, Serializable object) {
        return FileStorage.save(absolutePath, object);
    }

    public Object readObject(String absolutePath) {
        return FileStorage.readObject(absolutePath);
    }

}
