/*
 * Runs a two-way sync as a fixed sequence of abstract steps that a subclass fills in: read the
 * last synced modify time, fetch newer server records, apply them locally, then read the local
 * unsynced records and push them. The steps are nested in listener callbacks, so each later step
 * starts only after the earlier one reports success; a failed fetch or push goes to onSyncFail.
 * The in-sync flag blocks overlapping runs. This class sets it but clears it only in finish(),
 * which it never calls itself, so a subclass must call finish from its result hooks or every later
 * run stops at the guard.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.process;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hk1949.jkhydoc.home.electrocardio.business.response.OnDeviceDataSaveBatchedListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetDeviceDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用法：localNetSynchronize()<br>
 * 流程：按顺序从网络拉取数据、同步到本地，从本地拉取数据、同步到网络<br>
 * <br>
 * 结束条件：所有网络数据都同步到本地，把网络数据插入/更新/删除到本地；云存储文件都上传成功，本地数据批量保存结果返回，把已保存的本地数据同步标记；<br>
 * 成功条件：网络请求及本地存储数据返回成功<br>
 * 失败条件：网络请求及本地存储数据返回失败<br>
 * <br>
 * 为防多处调用同步{@link #localNetSynchronize(Context, String, int)}多次调用，在启动同步时，{@link #isInSync()}同步flag加以限制。<br>
 * 当顺利同步结束后，会调用{@link #finish()}，在该方法里会取消同步flag。否则，需要手动触发取消同步flag方法：{@link #finish()}。
 */
public abstract class LocalNetSynchronizer<T> {
    protected static final String TAG = "LocalNetSynchronizer";

    /**
     * 同步网络数据到本地，以及本地数据到网络
     *
     * @param personId 当前测量对象最新给出的personIdNo
     */
    public final void localNetSynchronize(final Context context, final String token, final int personId) {

        Log.e(TAG, "------------启动同步功能------------");
        // A run already in progress makes this call return with no callback, so the caller gets no
        // result for the skipped request.
        if (isInSync()) {
            Log.e(TAG, "正在同步中...");
            return;
        }

        // Set before any work starts, so calls made while the fetch is pending are turned away.
        setInSync(true);

        Log.e(TAG, "getLastModifiedSyncTime");
        // Example: a newest local modify time of 1000 makes the fetch below ask from 1001; 0 makes
        // it ask from 1.
        final long lastSyncModifyTime = getLastModifiedSyncTime(context, personId);

        final List<T> newInsertInLocals = new ArrayList<>();// 存放从网络拉取的新增及更改数据

        Log.e(TAG, "getAllNotSyncDataFromRemote");
        getAllNotSyncDataFromRemote(
                context,
                token,
                personId,
                lastSyncModifyTime + 1,//只拉取大于该时间戳的数据
                new OnGetDeviceDataListener<T>() {
                    @Override
                    public void onGetDeviceDataSuccess(@NonNull List<T> newInsertDatas) {
                        Log.e(TAG, "onGetDeviceDataSuccess");
                        newInsertInLocals.addAll(newInsertDatas);

                        // Server changes are applied before the local unsynced list is read, so
                        // records just stored from the server (flagged synced by the ECG subclass)
                        // are not pushed back.
                        syncNetToLocal(context, personId, newInsertInLocals);

                        final List<T> localNotSyncDatas = getAllNotSyncDataFromLocal(context,personId);
                        // A null result becomes an empty list, so syncLocalToNet always gets a
                        // list and the run can still reach its success or fail hook.
                        final List<T> notSyncInNetDatas = localNotSyncDatas != null ? localNotSyncDatas : new ArrayList<T>();
                        Log.e(TAG, "本地未同步数据量：" + notSyncInNetDatas.size());
                        Log.e(TAG, "syncLocalToNet");
                        syncLocalToNet(
                                context,
                                token,
                                notSyncInNetDatas,
                                new OnDeviceDataSaveBatchedListener<T>() {
                                    @Override
                                    public void onDeviceDataSaveBatchedSuccess(@NonNull List<T> newInsertDatas) {
                                        Log.e(TAG, "onDeviceDataSaveBatchedSuccess");

                                        Log.e(TAG, "insertNewDataToLocal");
                                        insertNewDataToLocal(context, newInsertDatas, personId);

                                        Log.e(TAG, "setSyncForAlreadySyncData");
                                        // The whole local unsynced list is passed, not just the
                                        // returned items, so the subclass must choose which ones
                                        // to mark.
                                        setSyncForAlreadySyncData(context, notSyncInNetDatas);

                                        Log.e(TAG, "onSyncSuccess");
                                        onSyncSuccess(context);
                                    }

                                    @Override
                                    public void onDeviceDataSaveBatchedFail(Exception e) {
                                        Log.e(TAG, "onDeviceDataSaveBatchedFail");
                                        Log.e(TAG, "onSyncFail");
                                        onSyncFail(context);
                                        Log.e(TAG, "device data save batched fail : " + e.getMessage());
                                    }
                                }
                        );
                    }

                    @Override
                    public void onGetDeviceDataFail(Exception e) {
                        // A failed fetch ends the run before any local data is read or pushed.
                        Log.e(TAG, "onGetDeviceDataFail");
                        Log.e(TAG, "onSyncFail");
                        onSyncFail(context);
                        Log.e(TAG, "device data sychronize fail : " + e.getMessage());
                    }
                }
        );
    }

    /**
     * 上次同步的时间
     */
    protected abstract long getLastModifiedSyncTime(Context context, int personId);

    /**
     * 从网络查询在某个修改时间之后的所有未同步的数据
     *
     * @param lastModifyTime 上次修改同步的时间
     */
    protected abstract void getAllNotSyncDataFromRemote(Context context, String token, int personId, long lastModifyTime, OnGetDeviceDataListener onGetDeviceDataListener);

    /**
     * 把网络数据同步到本地
     */
    protected abstract void syncNetToLocal(Context context,int personId, List<T> newInsertDatas);

    /**
     * 从本地查询所有未同步的数据
     *
     * @param personId 测量对象
     */
    @Nullable
    protected abstract List<T> getAllNotSyncDataFromLocal(Context context, int personId);

    /**
     * 把本地未同步数据同步到网络
     */
    protected abstract void syncLocalToNet(Context context, String token, List<T> notSyncDatas, OnDeviceDataSaveBatchedListener onDeviceDataSaveBatchedListener);

    /**
     * 把已经成功同步到网络并返回的数据存到本地
     *
     * @param newInsertInNets 已经成功同步到网络的数据
     */
    protected abstract void insertNewDataToLocal(Context context, List<T> newInsertInNets, int insertId);

    /**
     * 为已经同步到网络的数据打上标签
     */
    protected abstract void setSyncForAlreadySyncData(Context context, List<T> alreadySyncDatas);

    /**
     * 同步成功的处理
     */
    protected abstract void onSyncSuccess(Context context);

    /**
     * 同步失败的处理
     */
    protected abstract void onSyncFail(Context context);

    /**
     * 是否正在同步中.<br>
     */
    protected abstract boolean isInSync();

    /**
     * 设置同步的状态
     */
    protected abstract void setInSync(boolean inSync);

    /**
     * 收尾，用于同步结束时，设置同步状态为未同步状态
     */
    protected void finish() {
        // The only place in this class that clears the in-sync flag.
        Log.e(TAG, "finish sync");
        setInSync(false);
    }
}
