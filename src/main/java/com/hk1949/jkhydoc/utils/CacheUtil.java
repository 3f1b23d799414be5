package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.hk1949.baselib.file.FileStorage;
import com.hk1949.jkhydoc.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 对象缓存：序列化后存为应用 files 目录下的文件，以文件修改时间判断是否过期
 */
public class CacheUtil {
    private static CacheUtil instance;
    private final Context context;

    private CacheUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    public static CacheUtil getInstance() {
        return getInstance(BaseApplication.getInstance());
    }

    public Context getContext() {
        return context;
    }

    private File getFile(String name) {
        return new File(context.getFilesDir(), name);
    }

    public boolean saveObject(Serializable object, String name) {
        return FileStorage.save(getFile(name).getAbsolutePath(), object);
    }

    public Object readObject(String name) {
        return readObject(name, -1);
    }

    /**
     * @param maxAge 有效时长（毫秒），小于 0 表示不过期
     * @return 不存在或已过期时返回 null
     */
    public Object readObject(String name, long maxAge) {
        File file = getFile(name);
        if (!file.exists() || (maxAge >= 0 && System.currentTimeMillis() - file.lastModified() > maxAge)) {
            return null;
        }
        return FileStorage.readObject(file.getAbsolutePath());
    }

    /**
     * 删除 files 目录下以 prefix 开头的缓存文件
     */
    public int clearCache(String prefix) {
        return clearTypeCacheFolder(context.getFilesDir(), prefix);
    }

    /**
     * 删除目录（含子目录）下文件名以 prefix 开头的文件，返回删除的个数
     */
    public int clearTypeCacheFolder(File dir, String prefix) {
        int count = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                count += clearTypeCacheFolder(f, prefix);
            } else if (f.getName().startsWith(prefix) && f.delete()) {
                count++;
            }
        }
        return count;
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(dir);
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 如 0 → "0.00KB"，1536 → "1.50KB"，3145728 → "3.00MB"
     */
    public static String getFormatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        double kb = size / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return df.format(mb) + "MB";
        }
        return df.format(mb / 1024) + "GB";
    }
}
