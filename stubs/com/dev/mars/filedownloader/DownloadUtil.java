/*
 * Stand-in for the file downloader library com.dev.mars.filedownloader (DownloadUtil), which no
 * registry serves. Downloads a URL over HTTP to a file on a background thread and reports start,
 * percent progress, finish and error through the callback (called on that thread).
 */
package com.dev.mars.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    public interface DownloadCallBack {
        void onStart();

        void onUpdateProgress(int progress);

        void onFinished();

        void onError(Exception e);
    }

    /**
     * @param cover true: download again even if destPath exists; false: an existing file counts as done
     */
    public static void download(final String url, final String destPath, final boolean cover,
                                final DownloadCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destPath);
                callBack.onStart();
                if (dest.exists() && !cover) {
                    callBack.onUpdateProgress(100);
                    callBack.onFinished();
                    return;
                }
                File temp = new File(destPath + ".tmp");
                HttpURLConnection conn = null;
                try {
                    if (dest.getParentFile() != null) {
                        dest.getParentFile().mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                    }
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int last = -1;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                callBack.onUpdateProgress(progress);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!temp.renameTo(dest)) {
                        throw new IOException("cannot write " + destPath);
                    }
                    callBack.onUpdateProgress(100);
                    callBack.onFinished();
                } catch (Exception e) {
                    temp.delete();
                    callBack.onError(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
