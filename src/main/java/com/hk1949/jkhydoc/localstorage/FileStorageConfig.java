/*
 * Holds static file paths that are built once, when the class loads: an app folder under external
 * storage, the public pictures folder, and an ecg subfolder of the app folder.
 */
package com.hk1949.jkhydoc.localstorage;

import android.os.Environment;

/**
 * 文件存储配置文件
 * 
 */
public final class FileStorageConfig {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private FileStorageConfig(){}

    public static final String PATH_HOME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jkhydoc";//存储路径
    public static final String PATH_TAKE_PICTURE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();//图片存储路径
    /**
     * This path is built from PATH_HOME.
     */
    public static final String PATH_ECG = PATH_HOME + "/ecg";//心电存储路径
}
