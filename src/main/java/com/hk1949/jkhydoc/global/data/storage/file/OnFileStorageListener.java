package com.hk1949.jkhydoc.global.data.storage.file;

/**
 * description: 文件读写监听器
 */
public interface OnFileStorageListener {
    /**
     * 文件读写成功
     * 
     * @param data
     *            要读取的数据,write operation该值为null
     */
    void onFileSuccess(byte[] data);

    /**
     * 文件读写失败
     * 
     * @param e      异常
     */
    void onFileFail(Exception e);
}
