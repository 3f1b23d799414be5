package com.hk1949.jkhydoc.global.data.file;

import com.hk1949.jkhydoc.base.BaseApplication;

/**
 * description: 文件存储路径
 */
public class FileStoragePath {
    /**
     * 当前所选档案的文件存储路径
     */
    public static final String PATH_CURRENT_PERSON = BaseApplication.getInstance().getCacheDir()
            .getAbsolutePath() + "/person/current_person";

    /**
     * 主档案（アカウント持有者档案）
     */
    public static final String PATH_MAIN_PERSON = BaseApplication.getInstance().getCacheDir()
            .getAbsolutePath() + "/person/main_person";

    /**
     * 当前地区
     */
    public static final String PATH_CURRENT_LOCATION = BaseApplication.getInstance().getCacheDir()
            .getAbsolutePath() + "/location/current_location";

    /**
     * 心电文件目录
     */
    public static final String PATH_ECG_DIR = BaseApplication.getInstance().getCacheDir().getAbsolutePath() + "/ecg";
}
