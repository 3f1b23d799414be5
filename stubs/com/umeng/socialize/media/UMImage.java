// Stand-in for the Umeng social share SDK: an image to share (a file, a resource or a URL).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Object mSource;

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }
}
