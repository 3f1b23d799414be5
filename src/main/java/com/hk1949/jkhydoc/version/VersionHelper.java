/*
 * Checks a version endpoint for a newer build, downloads it with the system DownloadManager and
 * reports download progress. doVersionCheck posts a request whose response handler compares the
 * remote version with the installed one and passes a VersionUpdate, or null, to the update
 * listener. A caller then hands that VersionUpdate to downloadNewVersion, which enqueues the file
 * and registers one DownloadContentObserver. On each change, the observer queries the download's
 * row, pushes the progress fraction to the progress listener and unregisters itself once the
 * download has succeeded, failed or disappeared. stopDownload cancels that download and detaches
 * the observer if it tracks the same id.
 */
package com.hk1949.jkhydoc.version;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.AppVersionUtil;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.request.JsonRequestProxy;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionHelper {

    /**
     * Receives the check result: a VersionUpdate only when a newer version is found, otherwise
     * null.
     */
    private OnVersionUpdateListener onVersionUpdateListener;
    /**
     * Returned by downloadNewVersion when the download manager refuses to enqueue the request.
     */
    public static final int INVALID_DOWNLOAD_ID = -1;
    Context mContext = BaseApplication.getInstance();
    JsonRequestProxy rqVersion;
    private OnProgressListener mOnProgressListener;

    /**
     * Holds the single observer currently watching a download; starting a new download replaces
     * it.
     */
    private DownloadContentObserver mDownloadContentObserver;

    public void setOnVersionUpdateListener(OnVersionUpdateListener onVersionUpdateListener) {
        this.onVersionUpdateListener = onVersionUpdateListener;
    }

    public VersionHelper() {
        initRQs();
    }

    private void initRQs() {
        rqVersion = new JsonRequestProxy(URL.queryVersion());
        rqVersion.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                // A null result from JsonUtil.getSuccess skips parsing and falls through to the
                // null callback below.
                JSONObject res = JsonUtil.getSuccess(mContext, response);
                if (res != null) {
                    try {
                        JSONObject data = res.getJSONObject("data");
                        String deviceType = data.getString("deviceType");
                        boolean latestVersionFlag = data.getBoolean("latestVersionFlag");
                        String appVersion = data.getString("appVersion");
                        String updateDesc = data.getString("updateDesc");
                        String url = data.getString("url");
                        // shouldAlert defaults to true when the response omits the field.
                        boolean shouldAlert = true;
                        if(data.has("shouldAlert")){
                            shouldAlert = data.getBoolean("shouldAlert");
                        }
                        // If the flag is false or the device type differs, no update is reported,
                        // and the listener gets null after the try block.
                        if (latestVersionFlag && deviceType.equals("JKHYDAND")) {
                            String currentVersionName = AppVersionUtil.getAppVersionName(mContext);
                            // When the installed version name is empty, the method returns without
                            // calling the listener at all, so callers waiting for a result get no
                            // callback.
                            if (TextUtils.isEmpty(currentVersionName)) {
                                return;
                            }
                            if (AppVersionUtil.isNewVersion(currentVersionName, appVersion)) {
                                Logger.e("version", "当前版本:" + currentVersionName + ",远程版本:" + appVersion + "，更新提示:" + updateDesc);
                                VersionUpdate versionUpdate = new VersionUpdate(updateDesc, appVersion,url,shouldAlert);
                                if (onVersionUpdateListener != null) {
                                    onVersionUpdateListener.onVersionUpdate(versionUpdate);
                                }
                                // Returning here keeps the trailing null callback from overriding
                                // the update just delivered.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (onVersionUpdateListener != null) {
                    onVersionUpdateListener.onVersionUpdate(null);
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                if (onVersionUpdateListener != null) {
                    onVersionUpdateListener.onVersionUpdate(null);
                }
            }
        });
    }

    /**
     * Can be called repeatedly; the proxy is rebuilt if absent, and otherwise any earlier request
     * on it is cancelled before the new post.
     */
    public void doVersionCheck() {
        Logger.e("version", "doVersionCheck");
        if (rqVersion == null) {
            initRQs();
        } else {
            rqVersion.cancel();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("deviceType", "JKHYDAND");
            rqVersion.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止下载
     * 中断下载，删除已下载的文件
     */
    public boolean stopDownload(Context context, long downloadId) {
        boolean success = true;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (mDownloadContentObserver != null && mDownloadContentObserver.id == downloadId) {
            context.getContentResolver().unregisterContentObserver(mDownloadContentObserver);
        }
        try {
            int count = downloadManager.remove(downloadId);
            if (count == 1) {
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 判断SDCard是否可用
     */
    public boolean sdcardAvaliable() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    public long downloadNewVersion(Context context, VersionUpdate versionUpdate) throws IOException {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jkhydoctor/apk";
        // Clears the target directory first so the new file is not mixed up with a leftover APK of
        // the same name.
        FileUtil.clearDir(savePath);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(versionUpdate.url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        try {
            request.setDestinationInExternalPublicDir("jkhydoctor/apk", "JKHYDoctor.apk");
        } catch (Exception e) {
            e.printStackTrace();
            // A destination that cannot be set, for example because external storage is
            // unavailable, is rethrown as an IOException, whereas an enqueue failure below returns
            // INVALID_DOWNLOAD_ID.
            throw new IOException(e);
        }
        long downloadId;
        try {
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            return INVALID_DOWNLOAD_ID;
        }
        // Unregistering the previous observer means only the newest download is ever watched.
        if (mDownloadContentObserver != null) {
            context.getContentResolver().unregisterContentObserver(mDownloadContentObserver);
        }
        mDownloadContentObserver = new DownloadContentObserver(new Handler(), context, downloadId);
        // The observer is registered on the downloads content URI with descendants included, so
        // changes to any row can trigger onChange; the observer itself filters by its id.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadContentObserver);
        return downloadId;
    }

    /**
     * Returns a fraction from 0 to 1: 512 of 2048 bytes gives 0.25. A missing row or an unknown or
     * zero total size gives 0.
     */
    private float getProgress(Context context, long downloadId) {
        float progress;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long progressLong = 0;
        long totalLong = 0;
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                progressLong = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalLong = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        progress = totalLong > 0 ? progressLong * 1.0f / totalLong : 0;
        return progress;
    }

    private boolean success(Context context, long downloadId) {
        boolean success;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The status defaults to 0, which is not STATUS_SUCCESSFUL, so a missing row counts as not
        // successful.
        long status = 0;
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        success = status == DownloadManager.STATUS_SUCCESSFUL;
        return success;
    }

    /**
     * A download with no row counts as removed and returns true, but a null cursor returns false,
     * so that case keeps the observer registered.
     */
    private boolean failedOrRemoved(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            return !cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
        } finally {
            cursor.close();
        }
    }

    public void setProgressListener(OnProgressListener listener) {
        this.mOnProgressListener = listener;
    }

    /**
     * 监听下载的状态和进度
     */
    private class DownloadContentObserver extends ContentObserver {
        private long id;
        private Context context;

        public DownloadContentObserver(Handler handler, Context context, long id) {
            super(handler);
            this.context = context;
            this.id = id;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The observer is unregistered on a terminal state, yet the progress listener still
            // gets one final update from this same call.
            if (success(context, id) || failedOrRemoved(context, id)) {
                context.getContentResolver().unregisterContentObserver(this);
            }
            if (mOnProgressListener != null) {
                mOnProgressListener.onProgressUpdate(getProgress(context, id));
            }
        }
    }

    public interface OnVersionUpdateListener {
        void onVersionUpdate(@Nullable VersionUpdate versionUpdate);
    }

    public interface OnProgressListener {
        void onProgressUpdate(float progress);
    }

    public boolean isHttpUrl(String url) {
        return (url.toUpperCase().indexOf("HTTP") == 0);
    }
}
