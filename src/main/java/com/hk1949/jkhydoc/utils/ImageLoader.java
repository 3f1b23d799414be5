package com.hk1949.jkhydoc.utils;

import android.widget.ImageView;

import com.hk1949.jkhydoc.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal-Image-Loader 的简单封装。uri 可为 http(s)://、file:// 或 drawable://资源id
 */
public class ImageLoader {

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        BaseApplication.getInstance().getImageLoader().displayImage(uri, imageView, options);
    }

    /**
     * 加载中、地址为空或失败时显示 defaultRes
     */
    public static void displayImage(String uri, ImageView imageView, int defaultRes) {
        displayImage(uri, imageView, getCommon(defaultRes));
    }

    public static DisplayImageOptions getCommon() {
        return builder().build();
    }

    public static DisplayImageOptions getCommon(int defaultRes) {
        return getCommon(defaultRes, defaultRes, defaultRes);
    }

    public static DisplayImageOptions getCommon(int loadingRes, int emptyRes, int failRes) {
        return builder().showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .build();
    }

    /**
     * 圆形显示
     */
    public static DisplayImageOptions getCircle(int defaultRes) {
        return builder().showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }
}
