/*
 * Checked exception with a single fixed message for a failed file read or write.
 */
package com.hk1949.jkhydoc.global.data.storage.file;

public class FileException extends Exception {

    public FileException() {
        super("文件读写失败");
    }
}
