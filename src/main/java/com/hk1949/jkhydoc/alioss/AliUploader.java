/*
 * Uploads a batch of local files to OSS using short-lived credentials fetched from the app server.
 * uploadFiles stores the paths and destination prefix and posts the key request; when the response
 * parses, onResult copies the credentials, builds the client in configOss and starts
 * uploadFilesByMultiThread, which queues one put per file on a five-thread pool and waits on a
 * latch until every put has ended. The outcome goes to OnUploadListener from that waiting
 * background thread. localPaths, destPath, returnObjKeys, single and the credentials are shared
 * fields, so a second uploadFiles call before a round finishes overwrites them.
 */
package com.hk1949.jkhydoc.alioss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AliUploader {
    private static final String uploadObject = "sampleObject";

    private static final String downloadObject = "sampleObject";

    private static final String uploadFilePath = "<upload_file_path>";
    private OSS oss;

    Context mActivity;
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private String endpoint = ServiceHost.withServer("https://oss-cn-shanghai.aliyuncs.com");
    /**
     * Overwritten with the credentials from the key response before configOss reads them.
     */
    private String accessKeyId = "**************";
    private String accessKeySecret = "*******************";
    /**
     * Only the three-argument uploadFiles changes this, and the change stays for later calls on
     * the same instance.
     */
    private String mBucket = "hafiles";
    public static final String BUCKET_NAME_IMAGE = "hafiles";
    public static final String BUCKET_NAME_ECG = "hkfs";

    /**
     * True when the current batch holds one file; it decides whether a partial result is reported
     * as failure. It is written on the calling thread and read on the upload thread.
     */
    private volatile boolean single = true;

    private ExecutorService mPool = createPool();

    private static ExecutorService createPool() {
        // Core and maximum size are both five with an unbounded queue, so files beyond five wait
        // instead of being rejected; core timeout lets idle threads end after 60 seconds.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * onSuccess and onFailed from the upload step run on a background thread, so UI work in them
     * has to be posted to the main thread.
     */
    public interface OnUploadListener {
        void onFailed();

        void onSuccess(Vector<String> files);
    }

    private OnUploadListener onUploadListener;

    public AliUploader(Context activity) {
        this.mActivity = activity;
        // The request is built once with the token current at construction; each round posts it
        // again through request().
        rqKey = new JsonRequestProxy(URL.getOSSKey(UserManager.getInstance().getToken(mActivity)));
        rqKey.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String s) {

            }

            @Override
            public void onResponseError(String s) {
                // A failed key request ends the round here; no upload starts.
                ToastFactory.showToast(mActivity, s, "请求失败，请重试.");
                if (onUploadListener != null) onUploadListener.onFailed();
            }

            @Override
            public void onResponseLocal(String s) {

            }

            @Override
            public void onResult(String s) {
                // A null result from JsonUtil.getSuccess is handled as a parse failure in the else
                // branch.
                JSONObject res = JsonUtil.getSuccess(mActivity, s);
                if (null != res) {
                    try {
                        JSONObject data = res.getJSONObject("data");
                        JSONObject credentials = data.getJSONObject("credentials");
                        // Credentials are read from data.credentials; a missing field throws,
                        // which the catch below reports as onFailed.
                        accessKeyId = credentials.getString("accessKeyId");
                        accessKeySecret = credentials.getString("accessKeySecret");
                        securityToken = credentials.getString("securityToken");
                        // configOss has to run before the upload, which uses the client it
                        // creates.
                        configOss();
                        uploadFilesByMultiThread();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onUploadListener != null) onUploadListener.onFailed();
                    }
                } else {
                    ToastFactory.showToast(mActivity, "解析异常");
                    if (onUploadListener != null) onUploadListener.onFailed();
                }
            }
        });
    }

    String[] localPaths;
    String destPath;
    Vector<String> returnObjKeys;
    String securityToken;
    JsonRequestProxy rqKey;

    private void uploadFilesByMultiThread() {
        Thread uploadMainThread = new Thread() {
            @Override
            public void run() {
                // Sized to the number of files; each put counts down once whether it succeeds or
                // fails, so await returns after every file has ended.
                final CountDownLatch mLatch = new CountDownLatch(localPaths.length);
                Logger.e("共有上传任务 " + localPaths.length + "个");
                final long nowTime = System.currentTimeMillis();
                // 所有上传任务共用一个结果集合
                returnObjKeys = new Vector<>();
                for (int i = 0; i < localPaths.length; i++) {
                    final String localPath = localPaths[i];
                    // i + nowTime is long addition, so with nowTime 1000 the files are named
                    // android_1000, android_1001 and so on, distinct within one batch.
                    final String fileName = "android_" + String.valueOf(i + nowTime);
                    Runnable singleUploadThread = new Runnable() {
                        @Override
                        public void run() {
                            String destFilePath = destPath;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            // The key is destPath used as a raw prefix, then the upload day as
                            // yyyyMMdd, a slash, the name and .jpg whatever the file type, e.g.
                            // prefix topic/ gives topic/, the day, then /android_1000.jpg.
                            destFilePath += sdf.format(new Date()) + "/" + fileName + ".jpg";
                            Logger.e("本地文件路径:" + localPath);
                            Logger.e("上传文件路径:" + destFilePath);
                            PutObjectRequest put = new PutObjectRequest(mBucket, destFilePath, localPath);
                            try {
                                // putObject blocks this pool thread until the request ends,
                                // including the retries set in configOss.
                                PutObjectResult putResult = oss.putObject(put);
                                // Keys are added in completion order, not input order; Vector's
                                // synchronized methods keep concurrent adds from pool threads
                                // intact.
                                returnObjKeys.add(put.getObjectKey());
                                mLatch.countDown();
                                Logger.e("PutObject", "UploadSuccess");
                                Logger.e("ETag", putResult.getETag());
                                Logger.e("RequestId", putResult.getRequestId());
                            } catch (ClientException e) {
                                // Counting down in each catch keeps await from waiting forever on
                                // a failed file.
                                mLatch.countDown();
                                // 本地异常如网络异常等
                                e.printStackTrace();
                            } catch (ServiceException e) {
                                // 服务异常
                                Logger.e("RequestId", e.getRequestId());
                                Logger.e("ErrorCode", e.getErrorCode());
                                mLatch.countDown();
                                Logger.e("HostId", e.getHostId());
                                Logger.e("RawMessage", e.getRawMessage());
                            }
                        }
                    };
                    mPool.execute(singleUploadThread);
                }
                try {
                    Logger.e("等待完成任务");
                    long beginTime = System.currentTimeMillis();
                    // Blocks only this helper thread, never the caller of uploadFiles.
                    mLatch.await();
                    Logger.e("已完成所有上传图片任务 耗时" + (System.currentTimeMillis() - beginTime) / 1000 + "s");
                    for (String key : returnObjKeys) {
                        Logger.e("上传图片的objKey " + key);
                    }
                    if (onUploadListener != null) {
                        // With one file a missing key means onFailed; with several, onSuccess gets
                        // whatever uploaded, e.g. 3 files with one failure give 2 keys, and 2
                        // files that both fail give an empty Vector.
                        if (single && returnObjKeys.size() != localPaths.length) {
                            onUploadListener.onFailed();
                        } else {
                            onUploadListener.onSuccess(returnObjKeys);
                        }
                    }
                } catch (InterruptedException e) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    Logger.e("任务失败");
                    e.printStackTrace();
                    if (onUploadListener != null) onUploadListener.onFailed();
                }
            }
        };
        uploadMainThread.start();
    }

    private void configOss() {
        // STS credentials pair the temporary key and secret with the security token from the
        // response.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(10 * 1000); // 连接超时
        conf.setSocketTimeout(10 * 1000); // socket超时
        // Nine concurrent requests are allowed, but the pool runs at most five puts at a time.
        conf.setMaxConcurrentRequest(9); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog(); // 开启 OSS 日志
        // The client is built with the application instance rather than the stored Context.
        oss = new OSSClient(BaseApplication.getInstance(), endpoint, credentialProvider, conf);
    }


    private void request() {
        JSONObject requestJson = new JSONObject();
        try {
            // The doctor ID number is sent as the role session name; on JSONException nothing is
            // posted and no listener callback fires.
            requestJson.put("roleSessionName", UserManager.getInstance().getDoctorIdNo() + "");
            rqKey.post(requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void uploadFiles(List<String> downLoadList, String netPath) {
        // A null or empty list or a blank destination shows a toast and returns without any
        // listener callback.
        if (downLoadList != null && downLoadList.size() != 0 && !StringUtil.isNull(netPath)) {
            single = downLoadList.size() == 1;
            // Copies into an array so later changes to the caller's list don't affect this round.
            String[] fileList = new String[downLoadList.size()];
            for (int i = 0; i < downLoadList.size(); i++)
                fileList[i] = downLoadList.get(i);
            this.localPaths = fileList;
            this.destPath = netPath;
            request();
        } else {
            ToastFactory.showToast(mActivity, "上传文件或地址为空!");
        }
    }

    public void uploadFiles(List<String> downLoadList, String netPath, String bucket) {
        // The bucket is set before the checks, so it stays changed even when the call is rejected,
        // and later two-argument calls reuse it.
        mBucket = bucket;
        if (downLoadList != null && downLoadList.size() != 0 && !StringUtil.isNull(netPath)) {
            single = downLoadList.size() == 1;
            String[] fileList = new String[downLoadList.size()];
            for (int i = 0; i < downLoadList.size(); i++)
                fileList[i] = downLoadList.get(i);
            this.localPaths = fileList;
            this.destPath = netPath;
            request();
        } else {
            ToastFactory.showToast(mActivity, "上传文件或地址为空!");
        }
    }

    public OnUploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    public String getPublicSignUrl(String bucket, String objectKey) {
        // oss exists only after a key response has been handled by onResult, so calling this
        // earlier has no client to use.
        return oss.presignPublicObjectURL(bucket, objectKey);
    }
}
