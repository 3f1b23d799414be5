package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureHelper {

    /**
     * 按目标宽高（长边对长边）缩小采样读取图片，不放大
     */
    public static Bitmap getBitmapFromPath2(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcLong = Math.max(options.outWidth, options.outHeight);
        int srcShort = Math.min(options.outWidth, options.outHeight);
        int dstLong = Math.max(width, height);
        int dstShort = Math.min(width, height);
        int sample = 1;
        while (srcLong / (sample * 2) >= dstLong && srcShort / (sample * 2) >= dstShort) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
