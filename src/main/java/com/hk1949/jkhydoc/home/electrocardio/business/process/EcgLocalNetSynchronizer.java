/*
 * Keeps ECG measurement records in the local database and on the server in step, as the concrete
 * steps of the LocalNetSynchronizer flow. Server records newer than the latest local modify time
 * are inserted, updated or deleted locally. Then each unsynced local record has its raw data file
 * uploaded to object storage (skipped for deleted records) and is saved to the server on its own.
 * Each per-record save result goes to onSyncSuccess or onSyncFail, which count down jobNum; the
 * callback that reaches zero sends one local broadcast and clears the static inSync flag.
 * savedRecords carries the confirmed records from dummyBatchSave to setSyncForAlreadySyncData.
 */
package com.hk1949.jkhydoc.home.electrocardio.business.process;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hk1949.baselib.file.FileStorage;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnDeviceDataSaveBatchedListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnEcgSaveBatchedListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetDeviceDataListener;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnQueryEcgMeasureRecordListener;
import com.hk1949.jkhydoc.home.electrocardio.data.db.EcgDBStorage;
import com.hk1949.jkhydoc.home.electrocardio.data.file.EcgFileHelper;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 心电数据的本地与网络同步
 */
public class EcgLocalNetSynchronizer extends LocalNetSynchronizer<EcgMeasureRecord> {

    private static final String TAG = "EcgSync";

    /**
     * Actions sent through LocalBroadcastManager by checkFinish when a run ends; the fail action
     * wins if any record in the run failed.
     */
    public static final String ACTION_SYNC_BP_SUCCESS = "EcgLocalNetSynchronizer.ACTION_SYNC_ECG_SUCCESS";
    public static final String ACTION_SYNC_BP_FAIL = "EcgLocalNetSynchronizer.ACTION_SYNC_ECG_FAIL";

    /**
     * Static, so one flag is shared by every instance of this class: while any instance is
     * syncing, localNetSynchronize on another instance stops at its guard.
     */
    private static AtomicBoolean inSync = new AtomicBoolean(false);// 是否正在同步

    /**
     * Count of per-record results still awaited; syncLocalToNet resets it to the record count,
     * with a minimum of 1 so an empty run still counts down from 1 to 0 on its single success
     * callback.
     */
    private AtomicInteger jobNum = new AtomicInteger(1);// 工作数量

    /**
     * Set by a failing result and read-and-cleared by the last one, so a failure in the middle of
     * a run still makes the final broadcast the fail action.
     */
    private AtomicBoolean anyFail = new AtomicBoolean(false);// 是否有失败

    /**
     * Records the server has confirmed in this run; Vector's methods are synchronized, so adds
     * from result callbacks and the contains checks do not interleave inside the list.
     */
    private final List<EcgMeasureRecord> savedRecords = new Vector<EcgMeasureRecord>();// 已保存到网络的记录

    @Override
    protected void setSyncForAlreadySyncData(Context context, List<EcgMeasureRecord> notSyncLocals) {

        // This receives the full list of unsynced records on every per-record success, so only
        // the records already saved to the server are marked synced.
        for (int i = 0; i < notSyncLocals.size(); i++) {
            // contains relies on EcgMeasureRecord's equals. Records stay in savedRecords for the
            // whole run, so each later success updates the earlier saved rows again: with A, B, C
            // saved in that order, the second call updates A and B, the third A, B and C.
            if (!savedRecords.contains(notSyncLocals.get(i))) {
                continue;
            }
            notSyncLocals.get(i).setSync(1);
            if (EcgDBStorage.updateMeasureRecord(context, notSyncLocals.get(i))) {
                Log.e(TAG, "本地数据同步成功：" + notSyncLocals.get(i).getEcgId());
            } else {
                Log.e(TAG, "本地数据同步失败：" + notSyncLocals.get(i).getEcgId());
            }
        }
    }

    /**
     * The records the server returns are not written locally here; local rows are flagged through
     * setSyncForAlreadySyncData instead.
     */
    @Override
    protected void insertNewDataToLocal(Context context, List<EcgMeasureRecord> newInsertDatas, int personId) {

    }

    @Override
    protected long getLastModifiedSyncTime(Context context, int personIdNo) {

        EcgMeasureRecord t = EcgDBStorage.getLastModifiedSyncData(context, personIdNo);
        // With no synced record stored this returns 0, so the base class queries from time 1 and
        // fetches every server record for the person.
        long time = t == null ? 0 : t.getModifyDatetime();

        Log.e(TAG, "getLastModifiedSyncTime , time : " + (time == 0 ? "null" : t.getEcgId() + " -> " + DateUtil
                .getFormatDate(time, "yyyy-MM-dd HH:mm:ss")));

        return time;
    }

    @Override
    protected void getAllNotSyncDataFromRemote(Context context, String token, int personId, long lastModifyTime, final OnGetDeviceDataListener onGetDeviceDataListener) {

        EcgDataRequester ecgDataRequester = new EcgDataRequester();
        // Only forwards the result; the anonymous listener adapts the ECG-specific callback to the
        // generic one the base class waits on.
        ecgDataRequester.queryMeasureRecordFromRemote(
                token,
                String.valueOf(personId),
                lastModifyTime,
                new OnQueryEcgMeasureRecordListener() {
                    @Override
                    public void onQueryEcgMeasureRecordSuccess(List<EcgMeasureRecord> recordList) {
                        Log.e(TAG, "getAllNotSyncDataFromRemote , recordList : " + recordList.toString());
                        onGetDeviceDataListener.onGetDeviceDataSuccess(recordList);
                    }

                    @Override
                    public void onQueryEcgMeasureRecordFail(Exception e) {
                        onGetDeviceDataListener.onGetDeviceDataFail(e);
                    }
                }
        );
    }

    @Override
    protected void syncNetToLocal(Context context,int personId, List<EcgMeasureRecord> recordList) {

        Log.e(TAG, "把网络数据同步到本地，数据量：" + recordList.size() + " ，测量对象：" + personId);

        for (int i = 0; i < recordList.size(); i++) {
            EcgMeasureRecord remote = recordList.get(i);
            EcgMeasureRecord local = EcgDBStorage.queryRecordById(context, remote.getEcgId(), true);
            // A new row is stored with sync 1, so the later local unsynced query does not return
            // it and it is not pushed back; its raw file path is derived from the ecgId.
            if (local == null) {// 本地没有该条数据，插入
                Log.e(TAG, "该条数据本地没有，插入：" + remote.getEcgId());
                remote.setSync(1);
                remote.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(remote.getEcgId()));
                if (EcgDBStorage.saveMeasureRecord(context, remote)) {
                    Log.e(TAG, "新增心电到本地成功：" + remote.getEcgId());
                } else {
                    Log.e(TAG, "新增心电到本地失败：" + remote.getEcgId());
                }
            } else {
                // The newer-time test comes first, so a newer server record with deleteFlag 1 is
                // updated locally, not deleted. A deleted record is removed only when its time is
                // not later than the local one, and a record that is neither newer nor deleted
                // leaves the local row unchanged.
                if (remote.getModifyDatetime() > local.getModifyDatetime()) {// 网络数据较新，更新到本地
                    remote.setSync(1);
                    remote.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(remote.getEcgId()));
                    if (EcgDBStorage.updateMeasureRecord(context, remote)) {
                        Log.e(TAG, "更新心电到本地成功：" + remote.getEcgId());
                    } else {
                        Log.e(TAG, "更新心电到本地失败：" + remote.getEcgId());
                    }
                } else if (remote.getDeleteFlag() == 1) {// 已删除
                    remote.setSync(1);
                    remote.setRawDataFilePath(EcgFileHelper.getEcgRawDataFilePath(remote.getEcgId()));
                    if (EcgDBStorage.deleteMeasureRecord(context, remote)) {
                        Log.e(TAG, "删除心电血压失败：" + remote.getEcgId());
                    } else {
                        Log.e(TAG, "删除心电血压成功：" + remote.getEcgId());
                    }
                    // The raw data file at the ecgId-derived path is removed whatever the database
                    // delete returned.
                    FileStorage.delete(remote.getRawDataFilePath());
                }
            }
        }
    }

    @Nullable
    @Override
    protected List<EcgMeasureRecord> getAllNotSyncDataFromLocal(Context context, int personIdNo) {
        List<EcgMeasureRecord> list = EcgDBStorage.queryAllNotSyncData(context, personIdNo);
        Log.e(TAG, "getAllNotSyncDataFromLocal , list : " + list.toString());
        return list;
    }

    @Override
    protected void syncLocalToNet(final Context context, final String token, final List<EcgMeasureRecord> recordList, final OnDeviceDataSaveBatchedListener onDeviceDataSaveBatchedListener) {

        Log.e(TAG, "把本地数据同步到网络，数据：" + recordList.toString());

        // Example: 3 records give jobNum 3; a null or empty list gives 1. A fresh counter replaces
        // the previous run's.
        jobNum = new AtomicInteger(recordList == null ? 1 : Math.max(1, recordList.size()));
        // Cleared so a failure or saved record from an earlier run on this instance does not
        // affect this one.
        anyFail.set(false);
        savedRecords.clear();

        if (recordList == null || recordList.isEmpty()) {
            // Empty input reports success at once with an empty list; the base class then calls
            // onSyncSuccess, which takes jobNum from 1 to 0, so the run still broadcasts and
            // clears the flag.
            onDeviceDataSaveBatchedListener.onDeviceDataSaveBatchedSuccess(new ArrayList<EcgMeasureRecord>());
        } else {
            for (int index = 0; index < recordList.size(); index++) {// 上传本地心电记录文件
                final EcgMeasureRecord record = recordList.get(index);
                // Records with deleteFlag 1 skip the file upload and go straight to the server
                // save.
                if (record.getDeleteFlag() == 1) {// 不用上传
                    dummyBatchSave(token, record, onDeviceDataSaveBatchedListener);
                } else {
                    final AliUploader mAliUploader = new AliUploader(context);
                    mAliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {
                        @Override
                        public void onSuccess(Vector<String> objKeys) {
                            // Only the first returned object key is used; its signed public URL in
                            // the hkfs bucket is set on the record before the save, so the saved
                            // server record carries it.
                            record.setEcgFileUrl(mAliUploader.getPublicSignUrl("hkfs", objKeys.get(0)));
                            Log.e(TAG, "    上传数据文件到云存储成功：" + record.getEcgFileUrl());
                            dummyBatchSave(token, record, onDeviceDataSaveBatchedListener);
                        }

                        @Override
                        public void onFailed() {
                            // An upload failure counts as this record's result: the base class
                            // turns it into onSyncFail, which decrements jobNum and sets anyFail,
                            // and the record is never saved.
                            onDeviceDataSaveBatchedListener.onDeviceDataSaveBatchedFail(new Exception("上传心电数据文件失败"));
                        }
                    });
                    // Key layout is ECGData/personIdNo/day/fileName, with the day as yyyyMMdd
                    // taken from the current clock, not from the measurement; person 12 with file
                    // a.ecg gives ECGData/12/<yyyyMMdd>/a.ecg.
                    String fileKey = "ECGData" + "/" + record.getPersonIdNo() + "/" +
                            DateUtil.getFormatDate(Calendar.getInstance().getTimeInMillis(),
                                    "yyyyMMdd") + "/" +
                            new File(record.getRawDataFilePath()).getName();
                    List<String> fileList = new ArrayList<>();
                    fileList.add(record.getRawDataFilePath());
                    Log.e(TAG, "    上传数据文件到云存储：" + fileKey);
                    mAliUploader.uploadFiles(fileList, fileKey, "hkfs");
                }
            }
        }
    }

    /**
     * Saves one record through the batch request by wrapping it in a one-item list, so each record
     * yields its own success or fail result and its own jobNum step.
     */
    private void dummyBatchSave(final String token, final EcgMeasureRecord record, final OnDeviceDataSaveBatchedListener onDeviceDataSaveBatchedListener) {
        List<EcgMeasureRecord> list = new ArrayList<>();
        list.add(record);
        Log.e(TAG, "    批量保存：" + record.getEcgId());
        EcgDataRequester ecgDataRequester = new EcgDataRequester();
        ecgDataRequester.saveBatched(
                token,
                list, new OnEcgSaveBatchedListener() {
                    @Override
                    public void onEcgSaveBatchedSuccess(@NonNull List<EcgMeasureRecord> newInsertEcg) {
                        Log.e(TAG, "    批量保存成功：" + newInsertEcg.toString());
                        // Added before the listener is told, because the listener chain runs
                        // setSyncForAlreadySyncData next and that method marks only records found
                        // in savedRecords.
                        savedRecords.add(record);
                        onDeviceDataSaveBatchedListener.onDeviceDataSaveBatchedSuccess(newInsertEcg);
                    }

                    @Override
                    public void onEcgSaveBatchedFail(Exception e) {
                        Log.e(TAG, "    批量保存失败：" + record.toString());
                        // The record is not added to savedRecords, so it keeps its unsynced state
                        // locally.
                        onDeviceDataSaveBatchedListener.onDeviceDataSaveBatchedFail(e);
                    }
                });
    }

    /**
     * Called once per successful record, or once for an empty run; onSyncFail is called once per
     * failed record or failed server query. Both only count down through checkFinish.
     */
    @Override
    protected void onSyncSuccess(Context context) {
        checkFinish(context, ACTION_SYNC_BP_SUCCESS);
    }

    @Override
    protected void onSyncFail(Context context) {
        checkFinish(context, ACTION_SYNC_BP_FAIL);
    }

    @Override
    protected boolean isInSync() {
        return inSync.get();
    }

    @Override
    protected void setInSync(boolean _inSync) {
        inSync.set(_inSync);
    }

    private void checkFinish(Context context, String action) {
        Log.e(TAG, "    checkFinish, jobNum: " + jobNum);
        // Earlier callbacks only decrement and remember a failure. The callback that reaches zero
        // broadcasts the fail action if any callback failed, otherwise its own action, then clears
        // the sync flag.
        if (ACTION_SYNC_BP_FAIL.equals(action)) {
            anyFail.set(true);
        }
        // Example: jobNum 3 with results success, fail, success goes 3→2, then 2→1 with anyFail
        // set, then 1→0, which broadcasts the fail action, resets anyFail and calls finish to
        // clear inSync.
        if (jobNum.decrementAndGet() == 0) {
            String result = anyFail.getAndSet(false) ? ACTION_SYNC_BP_FAIL : action;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(result));
            finish();
        }
    }
}
