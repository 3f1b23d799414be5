/*
 * Static entry points for ECG measure records, each delegating to EcgRecordStorage. The query
 * methods differ only in the arguments they pass to queryRecord, and the single-record ones turn
 * an empty list into null. Deletion is a soft delete that updates the row instead of removing it.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.db;

import android.content.Context;
import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

import java.util.List;

/**
 * 心电图数据库仓库<br>
 *     负责对心电图信息的具体增删改查操作
 */
public class EcgDBStorage {
    private static final String TAG = "EcgDBStorage";

    /**
     * 保存心脏电信息
     *
     * @param context     context
     * @param measureRecord 心脏电信息
     * @return 是否保存成功
     */
    public static boolean saveMeasureRecord(Context context, EcgMeasureRecord measureRecord) {
        return EcgRecordStorage.insertRecord(context, measureRecord);
    }

    /**
     * Returns whatever updateRecord reports; no fields of the record are changed here, unlike in
     * deleteMeasureRecord.
     */
    public static boolean updateMeasureRecord(Context context, EcgMeasureRecord measureRecord) {
        return EcgRecordStorage.updateRecord(context, measureRecord);
    }

    public static List<EcgMeasureRecord> queryAllMeasureRecord(Context context, int personIdNo) {
        return EcgRecordStorage.queryRecord(context, personIdNo,
                null, null, 0, false,
                1, "DESC", null);
    }

    @Nullable
    public static EcgMeasureRecord queryLastMeasureRecord(Context context, int personIdNo, boolean hasSectionData) {
        List<EcgMeasureRecord> recordList = EcgRecordStorage.queryRecord(context, personIdNo,
                null, null, 0, hasSectionData,
                1, "DESC", 1);
        // The final argument of 1 limits the result to at most one element; an empty list yields
        // null, which is why the method is marked @Nullable.
        return !recordList.isEmpty() ? recordList.get(0) : null;
    }

    @Nullable
    public static EcgMeasureRecord queryRecordById(Context context, String ecgId, boolean hasSectionData) {
        List<EcgMeasureRecord> recordList = EcgRecordStorage.queryRecord(context, null,
                ecgId, null, 0, hasSectionData,
                1, "DESC", 1);
        // An empty list means no record matched, so the caller gets null.
        return !recordList.isEmpty() ? recordList.get(0) : null;
    }

    /**
     * 获取最后修改的已同步记录
     * @param context context
     * @param personIdNo 用户ID
     * @return 最后修改的已同步记录
     */
    @Nullable
    public static EcgMeasureRecord getLastModifiedSyncData(Context context, int personIdNo){
        List<EcgMeasureRecord> recordList = EcgRecordStorage.queryRecord(context, personIdNo,
                null, 1, null, false,
                2, "DESC", 1);
        return !recordList.isEmpty() ? recordList.get(0) : null;
    }

    /**
     * 查找尚未传送和等待删除的心电数据
     * @param context context
     * @param personIdNo 用户ID
     * @return 尚未传送和等待删除的心电数据列表
     */
    @Nullable
    public static List<EcgMeasureRecord> queryAllNotSyncData(Context context, int personIdNo){
        // Returns queryRecord's list as it is, without turning an empty result into null.
        return EcgRecordStorage.queryRecord(context, personIdNo,
                null, 0, null, true,
                2, "DESC", null);
    }

    /**
     * 删除本地记录（标志位为“删除”）<br>
     * 调用该方法后，本地检索不到该数据
     * ，但修改其中的标志位为“删除”，在下次上传数据时将该记录一并上传至服务器<br>
     * @param context context
     * @param measureRecord 数据记录
     * @return 是否删除成功
     */
    public static boolean deleteMeasureRecord(Context context, EcgMeasureRecord measureRecord) {
        // The caller's record is changed in place before the update, so it keeps deleteFlag 1,
        // sync 0 and the new modify time even if updateRecord returns false.
        measureRecord.setDeleteFlag(1);
        measureRecord.setSync(0);
        measureRecord.setModifyDatetime(System.currentTimeMillis());
        return EcgRecordStorage.updateRecord(context, measureRecord);
    }
}
