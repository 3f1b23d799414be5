/*
 * Runs file saves and reads off the calling thread with AsyncTask and reports the outcome to an
 * OnFileStorageListener. Each public call creates and executes a new task, because an AsyncTask
 * instance can execute only once. SaveFileTask reports with null arguments; ReadFileTask returns
 * bytes, and for objects it serializes what FileStorage read again, so the reader must turn the
 * bytes back into an object. Callbacks come from onPostExecute on the main thread and call the
 * listener with no null check, so it must not be null.
 */
package com.hk1949.jkhydoc.global.data.storage.file;

import android.os.AsyncTask;

import com.hk1949.baselib.file.FileStorage;

import java.io.Serializable;

/**
 * description: 异步文件IO操作
 */
public class AsyncFileStorage {

    /**
     * 异步保存对象
     *
     * @param absolutePath       文件绝对路径
     * @param object             待保存对象
     * @param onFileStorageListener 监听器
     */
    public void saveObject(String absolutePath, Serializable object,
                           OnFileStorageListener onFileStorageListener) {
        SaveFileTask fileTask = new SaveFileTask(SaveFileTask.TYPE_OBJECT,
                onFileStorageListener);
        // The path and the object go in as Object varargs; doInBackground reads them as params[0]
        // and params[1].
        fileTask.execute(absolutePath, object);
    }

    /**
     * 异步读取对象
     * @param absolutePath 文件绝对路径
     * @param onFileStorageListener 监听器
     */
    public void readObject(String absolutePath, OnFileStorageListener onFileStorageListener) {
        ReadFileTask fileTask = new ReadFileTask(ReadFileTask.TYPE_OBJECT,
                onFileStorageListener);
        fileTask.execute(absolutePath);
    }

    /**
     * 异步读取byte[]
     * @param absolutePath 文件绝对路径
     * @param onFileStorageListener 监听器
     */
    public void readBytes(String absolutePath, OnFileStorageListener onFileStorageListener) {
        ReadFileTask fileTask = new ReadFileTask(ReadFileTask.TYPE_BYTES, onFileStorageListener);
        fileTask.execute(absolutePath);
    }

    private static class SaveFileTask extends AsyncTask<Object, Void, Boolean> {
        public static final int TYPE_BYTES = 1;
        public static final int TYPE_OBJECT = 2;

        private int dataType;
        private OnFileStorageListener onFileStorageListener;

        public SaveFileTask(int dataType, OnFileStorageListener onFileStorageListener) {
            this.dataType = dataType;
            this.onFileStorageListener = onFileStorageListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            String absolutePath = params[0].toString();
            Object data = params[1];
            boolean result = false;
            // Bytes mode serializes the data itself; object mode saves only a Serializable,
            // otherwise result stays false and the listener gets onFileFail.
            if (dataType == TYPE_BYTES) {
                result = FileStorage.save(absolutePath, FileStorage.objectToBytes(data));
            } else if (dataType == TYPE_OBJECT) {
                if (data instanceof Serializable) {
                    result = FileStorage.save(absolutePath, (Serializable) data);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // A save passes null either way: no data on success and no exception on failure.
                onFileStorageListener.onFileSuccess(null);
            } else {
                onFileStorageListener.onFileFail(null);
            }
        }
    }

    private static class ReadFileTask extends AsyncTask<String, Void, byte[]> {

        public static final int TYPE_BYTES = 1;
        public static final int TYPE_OBJECT = 2;

        private int dataType;
        private OnFileStorageListener onFileStorageListener;

        public ReadFileTask(int dataType, OnFileStorageListener onFileStorageListener) {
            this.dataType = dataType;
            this.onFileStorageListener = onFileStorageListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected byte[] doInBackground(String... params) {
            String absolutePath = params[0];
            byte[] data = null;
            if (dataType == TYPE_BYTES) {
                data = FileStorage.readBytes(absolutePath);
            } else if (dataType == TYPE_OBJECT) {
                // Object mode reads the object and serializes it again, so both modes return
                // bytes; a null result from either mode becomes a FileException in onPostExecute.
                data = FileStorage.objectToBytes(FileStorage.readObject(absolutePath));
            }
            return data;
        }

        @Override
        protected void onPostExecute(byte[] dataBytes) {
            // null is the only failure signal; an empty array still counts as success.
            if (dataBytes == null) {
                onFileStorageListener.onFileFail(new FileException());
            } else {
                onFileStorageListener.onFileSuccess(dataBytes);
            }

        }
    }
}
