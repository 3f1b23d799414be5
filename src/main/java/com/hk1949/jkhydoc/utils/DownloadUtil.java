package com.hk1949.jkhydoc.utils;

/**
 * 与 com.dev.mars.filedownloader.DownloadUtil 相同
 */
public class DownloadUtil extends com.dev.mars.filedownloader.DownloadUtil {
}
