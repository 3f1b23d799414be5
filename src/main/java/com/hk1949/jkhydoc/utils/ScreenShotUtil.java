/*
 * Draws a view into a bitmap and saves it under a viewshot folder on external storage. getViewShot
 * does the drawing. getCachedViewShotPath and testSaveViewShot hand its bitmap to
 * CacheUtil.saveBitmap with a ".jpg" file name.
 */
package com.hk1949.jkhydoc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;

public class ScreenShotUtil {
    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static final String DEFAULT_DERECTORY = Environment
                                                    .getExternalStorageDirectory().getAbsolutePath() + "/jkhydoc/viewshot/";

    public static File makeTestDirectory() {
        File f = new File(DEFAULT_DERECTORY);
        if (!f.exists()) {
            f.mkdirs();
        }

        return f;
    }

    public static Bitmap getViewShot(View v) {
        Bitmap bitmap = null;
        Logger.e("viewshot", "org width " + v.getWidth() + " height " + v.getHeight()
                + " mWidth " + v.getMeasuredWidth() + " mHeight " + v.getMeasuredHeight());
        // Uses the measured size rather than the current one, so the view must already be
        // measured; otherwise null is returned.
        if (v.getMeasuredWidth() > 0
                && v.getMeasuredHeight() > 0) {
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // The view is laid out again at its measured width and height before drawing.
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);

        } else {
            Logger.e("viewshot", "width height can not be < 0");
        }

        return bitmap;
    }

    public static String getCachedViewShotPath(View v, String name) {
        String result = null;
        if(v!=null && !StringUtil.isNull(name)) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jkhydoc/viewshot/";
            // The path is returned only when a bitmap was drawn and saved.
            Bitmap bitmap = getViewShot(v);
            // For the name "report" the result is <external root>/jkhydoc/viewshot/report.jpg. The
            // method returns null for a null view, a name that isNull rejects, or a failed save.
            if (CacheUtil.saveBitmap(bitmap,filePath,name + ".jpg")) {
                result = filePath + name + ".jpg";
            }
        }
        return result;
    }

    public static void testSaveViewShot(View v, int width, int height) {
        File dstFile = makeTestDirectory();

        Bitmap bitmap = getViewShot(v);
        // Files are named by the current time in milliseconds, so repeated calls get distinct
        // names unless they fall in the same millisecond.
        CacheUtil.saveBitmap(bitmap,dstFile.getAbsolutePath(),System.currentTimeMillis()+".jpg");
    }
}
