/*
 * Reads the display size through WindowManager. getScreenMetrics fills a DisplayMetrics, and the
 * width and height helpers each query the default display again on every call.
 */
package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕信息
 */
public class ScreenUtil {

    /**
     * 屏幕相关信息
     */
    public static DisplayMetrics getScreenMetrics(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);//获取分辨率
        return dm;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        // getSize gives the pixel size available to the app for the current rotation, so width and
        // height swap when the device turns.
        display.getSize(outSize);
        return outSize.x;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

}
