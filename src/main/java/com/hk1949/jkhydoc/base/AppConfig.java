package com.hk1949.jkhydoc.base;

import android.os.Environment;

/**
 * 运行时配置
 */
public class AppConfig {
    /**
     * 引导（体验）模式：未登录时浏览，退出登录后也处于该模式
     */
    private static volatile boolean guideMode = false;

    public static boolean isGuideMode() {
        return guideMode;
    }

    public static void setGuideMode(boolean guideMode) {
        AppConfig.guideMode = guideMode;
    }

    /**
     * 应用在外部存储上的根目录
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/jkhydoc";
    }
}
