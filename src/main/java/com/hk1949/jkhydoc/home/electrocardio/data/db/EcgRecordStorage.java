/*
 * Persists ECG measurement records in the SQLite table "record" and coordinates the related person
 * and section rows through EcgPersonStorage and EcgSectionStorage. insertRecord, updateRecord and
 * deleteMeasureRecord each open their own EcgDBHelper database, handle the person and section rows
 * first, then write the record row and close the database. queryRecord builds a filtered, ordered
 * and optionally limited query. In detail mode it also fills each record with its person and
 * section list. Two private mappers convert between EcgMeasureRecord and column values and must
 * stay in step with each other and with the table.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

import java.util.ArrayList;
import java.util.List;

public class EcgRecordStorage {

    private static final String TAG = "EcgRecordStorage";

    /**
     * Values for queryRecord's timeMode: TIME_MODE_MEASURE sorts by measure_date_time, and any
     * other value, including TIME_MODE_MODIFY, sorts by modify_date_time.
     */
    static final int TIME_MODE_MEASURE = 1;
    static final int TIME_MODE_MODIFY = 2;

    /**
     * Sort directions meant for queryRecord's orderBy argument, which is appended as text after
     * the sort column.
     */
    static final String ORDER_ASC = "ASC";
    static final String ORDER_DESC = "DESC";

    /**
     * insert ecg measure record, if there is person info, section data in the record, it will insert into table
     * person and section synchronous
     *
     * @param context the context of the application
     * @param measureRecord the bean of measure record
     * @return whether the record itself was inserted successfully
     */
    static boolean insertRecord(Context context, EcgMeasureRecord measureRecord) {

        Log.e(TAG, "saveMeasureRecord ecgId : " + measureRecord.getEcgId());

        measureRecord.setRawDataFilePath(measureRecord.getRawDataFilePath());

        boolean result = true;

        // A fresh helper and writable connection are made per call, and person and section storage
        // open their own; no transaction here spans the person, section and record writes.
        EcgDBHelper dbHelper = new EcgDBHelper(context);

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        /* insert person info */
        if (measureRecord.getPersonInfo() != null) {
            // A person is inserted only when no row exists for this person id number; otherwise
            // the existing row is overwritten with the record's person info.
            if (EcgPersonStorage.queryPersonById(context, measureRecord.getPersonIdNo()) == null) {
                result &= EcgPersonStorage.insertPerson(context, measureRecord.getPersonInfo());
            } else {
                EcgPersonStorage.updatePerson(context, measureRecord.getPersonInfo());
                result &= true;
            }
        }

        /* insert section data list, use transaction */
        if (measureRecord.getEcgParts() != null) {
            // Sections go through insertSectionList, which writes the whole list in one
            // transaction, so a failing section leaves none of the list stored; the elapsed time
            // is only logged.
            long st = System.currentTimeMillis();
            boolean insert = EcgSectionStorage.insertSectionList(context, measureRecord.getEcgParts());
            result &= insert;
            Log.e(TAG, "insert section data , result : " + result);
            Log.e("O_O", "save section : " + measureRecord.getEcgParts().size() + " -> " + (System.currentTimeMillis() - st) + " ms");
        }

        /* insert record */
        boolean insert = writableDatabase.insert(
                "record",
                null,
                getContentValuesFromEcgMeasureRecord(measureRecord)) != -1;
        // insert is true when SQLiteDatabase.insert returned a row id rather than -1, and it is
        // the value returned to the caller.
        Log.e(TAG, "insert record info : " + insert);
        writableDatabase.close();
        return insert;
    }

    /**
     * update ecg measure record, It will update the table person and
     * table section synchronous. Besides, if the person info or section data it does
     * not exists in database, it will insert into table
     *
     * @param context the context of the application
     * @param measureRecord the bean of measure record
     * @return whether update success
     */
    static boolean updateRecord(Context context, EcgMeasureRecord measureRecord) {

        Log.e(TAG, "updateMeasureRecord ecgId : " + measureRecord.getEcgId());

        // result starts false and is OR-ed with each step, so the method returns true when any of
        // the person insert, a section upsert or the record update succeeded; updating an existing
        // person adds nothing to it.
        boolean result = false;

        EcgDBHelper dbHelper = new EcgDBHelper(context);

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        if (measureRecord.getPersonInfo() != null) {
            if (EcgPersonStorage.queryPersonById(context, measureRecord.getPersonIdNo()) == null) {
                result |= EcgPersonStorage.insertPerson(context, measureRecord.getPersonInfo());
            } else {
                EcgPersonStorage.updatePerson(context, measureRecord.getPersonInfo());
            }
        }

        /* update/insert section data list */
        if (measureRecord.getEcgParts() != null) {
            // Each section is upserted one by one on its own connection, matched by part id,
            // rather than in one transaction; a section not yet stored is inserted.
            for (int i = 0; i < measureRecord.getEcgParts().size(); i++) {
                result |= EcgSectionStorage.updateOrInsertSection(context, measureRecord.getEcgParts().get(i));
            }
        }

        /* update record info */
        int update2 = writableDatabase.update("record",
                getContentValuesFromEcgMeasureRecord(measureRecord),
                "ecg_id = ? ",
                new String[]{String.valueOf(measureRecord.getEcgId())});
        // update returns the number of rows changed; zero means no record row had this ecg_id.
        result |= update2 != 0;
        writableDatabase.close();
        return result;
    }

    /**
     * delete ecg measure record, delete from table
     * record and table section synchronous
     *
     * @param context the context of the application
     * @param measureRecord the bean of measure record
     * @return whether delete success
     */
    static boolean deleteMeasureRecord(Context context, EcgMeasureRecord measureRecord) {

        Log.e(TAG, "deleteMeasureRecord ecgId : " + measureRecord.getEcgId());

        // Starts true, so the outcome rests only on the record delete below.
        boolean result = true;
        measureRecord.setRawDataFilePath(measureRecord.getRawDataFilePath());

        EcgDBHelper dbHelper = new EcgDBHelper(context);

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        /* delete section info*/
        boolean del3 = EcgSectionStorage.deleteSectionListByEcgId(context, measureRecord.getEcgId());
        // deleteSectionListByEcgId reports false when no section rows matched, so its result is
        // only logged and does not decide the return value.
        Log.e(TAG, "delete section data , result : " + del3);

        /* delete table record */
        int del2 = writableDatabase.delete("record",
                "ecg_id = ? ",
                new String[]{measureRecord.getEcgId()});
        // True only if at least one record row with this ecg_id was removed; the sections have
        // already been removed whatever this outcome is.
        result &= del2 != 0;
        writableDatabase.close();

        return result;
    }

    /**
     * Returns every record row matching all non-null filters, never null; an empty or null ecgId
     * counts as no filter. With detailMode set, each row costs two more queries, one for the
     * person and one for its sections. Example: personIdNo 5, sync 0, limit 10, TIME_MODE_MEASURE
     * and ORDER_DESC give the ten latest measurements of person 5 with sync 0.
     */
    @NonNull
    static List<EcgMeasureRecord> queryRecord(Context context,
                                                        Integer personIdNo,
                                                        String ecgId,
                                                        Integer sync,
                                                        Integer deleteFlag,
                                                        boolean detailMode,
                                                        int timeMode,
                                                        String orderBy,
                                                        Integer limit) {

        List<EcgMeasureRecord> ecgMeasureRecordList = new ArrayList<>();

        EcgDBHelper dbHelper = new EcgDBHelper(context);

        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

        /* 拼装selection */
        StringBuilder selection = new StringBuilder();
        // Each filter adds its clause with a trailing AND, and the closing 1 = 1 keeps the string
        // valid even with no filters; with personIdNo 5 and sync 0 the selection is "person_id_no
        // = ? AND sync = ? AND 1 = 1".
        if (personIdNo != null) {
            selection.append("person_id_no")
                    .append(" = ? ")
                    .append("AND ");
        }
        if (!TextUtils.isEmpty(ecgId)) {
            selection.append("ecg_id")
                    .append(" = ? ")
                    .append("AND ");
        }
        if (sync != null) {
            selection.append("sync")
                    .append(" = ? ")
                    .append("AND ");
        }
        if (deleteFlag != null) {
            selection.append("delete_flag")
                    .append(" = ? ")
                    .append("AND ");
        }
        selection.append("1 = 1");

        /* 拼装selectionArgs */
        List<String> selectionArgs = new ArrayList<>();
        // Arguments are appended in the same order and under the same conditions as the
        // placeholders above, so changing one list without the other misaligns them; for the
        // example above the array is ["5", "0"].
        if (personIdNo != null) {
            selectionArgs.add(String.valueOf(personIdNo));
        }
        if (!TextUtils.isEmpty(ecgId)) {
            selectionArgs.add(ecgId);
        }
        if (sync != null) {
            selectionArgs.add(String.valueOf(sync));
        }
        if (deleteFlag != null) {
            selectionArgs.add(String.valueOf(deleteFlag));
        }

        /* 拼装orderBy */
        StringBuilder ob = new StringBuilder();
        // Any timeMode other than TIME_MODE_MEASURE sorts by modify time.
        if (timeMode == TIME_MODE_MEASURE) {
            ob.append("measure_date_time");
        } else {
            ob.append("modify_date_time");
        }
        // orderBy goes into the clause as written, so ORDER_DESC with TIME_MODE_MEASURE yields
        // "measure_date_time DESC ".
        ob.append(" ").append(orderBy).append(" ");

        // A null limit passes no LIMIT clause, so all matching rows are returned.
        Cursor query = readableDatabase.query(
                "record",
                null,
                selection.toString(),
                selectionArgs.toArray(new String[0]),
                null,
                null,
                ob.toString(),
                limit == null ? null : String.valueOf(limit)
        );

        while (query.moveToNext()) {
            EcgMeasureRecord measureRecord = getEcgMeasureRecordFromCursor(query);
            // Detail mode fills in the person and the sections through their own storages, each
            // opening another connection for every record.
            if (detailMode) {
                measureRecord.setPersonInfo(EcgPersonStorage.queryPersonById(context, measureRecord.getPersonIdNo()));
                measureRecord.setEcgParts(EcgSectionStorage.querySectionListByEcgId(context, measureRecord.getEcgId()));
            }
            ecgMeasureRecordList.add(measureRecord);
        }

        query.close();
        readableDatabase.close();

        Log.e(TAG, "queryInternal : [personIdNo:" + personIdNo + ", ecgId:" + ecgId + ", sync:" + sync + ", detail:" + detailMode + ", limit:" + limit + ", ] "
                + "list:" + ecgMeasureRecordList);

        return ecgMeasureRecordList;
    }


    /**
     * 获取ecgMeasureRecord的ContentValues
     *
     * @param ecgMeasureRecord ecgMeasureRecord实体
     * @return EcgMeasureRecord的ContentValues
     */
    private static ContentValues getContentValuesFromEcgMeasureRecord(EcgMeasureRecord ecgMeasureRecord) {
        // Keys must match the record table's column names and the reads in
        // getEcgMeasureRecordFromCursor; a field added here needs a matching read there.
        ContentValues cv = new ContentValues();
        cv.put("ecg_id", ecgMeasureRecord.getEcgId());
        cv.put("person_id_no", ecgMeasureRecord.getPersonIdNo());
        cv.put("heart_rate", ecgMeasureRecord.getHeartRate());
        cv.put("pr_interval", ecgMeasureRecord.getPrInterval());
        cv.put("qrs_width", ecgMeasureRecord.getQrsWidth());
        cv.put("qt_interval", ecgMeasureRecord.getQtInterval());
        cv.put("st_height", ecgMeasureRecord.getStHeight());
        cv.put("info", ecgMeasureRecord.getInfo());
        cv.put("measure_duration", ecgMeasureRecord.getMeasureDuration());
        cv.put("measure_mode", ecgMeasureRecord.getMeasureMode());
        cv.put("ecg_file_url", ecgMeasureRecord.getEcgFileUrl());
        cv.put("measure_date_time", ecgMeasureRecord.getMeasureDatetime());
        cv.put("raw_data_path", ecgMeasureRecord.getRawDataFilePath());
        cv.put("modify_date_time", ecgMeasureRecord.getModifyDatetime());
        cv.put("sync", ecgMeasureRecord.getSync());
        cv.put("delete_flag", ecgMeasureRecord.getDeleteFlag());
        cv.put("fs", ecgMeasureRecord.getFs());
        cv.put("gd", ecgMeasureRecord.getGd());
        cv.put("vbase", ecgMeasureRecord.getvBase());
        return cv;
    }

    /**
     * 从cursor中获取EcgMeasureRecord
     *
     * @param cursor 指针
     * @return EcgMeasureRecord
     */
    private static EcgMeasureRecord getEcgMeasureRecordFromCursor(Cursor cursor) {
        // Reads each column by name, so every name used here must exist in the queried row; the
        // getter type per column follows the setter it feeds.
        EcgMeasureRecord record = new EcgMeasureRecord();
        record.setEcgId(cursor.getString(cursor.getColumnIndex("ecg_id")));
        record.setPersonIdNo(cursor.getInt(cursor.getColumnIndex("person_id_no")));
        record.setHeartRate(cursor.getInt(cursor.getColumnIndex("heart_rate")));
        record.setPrInterval(cursor.getInt(cursor.getColumnIndex("pr_interval")));
        record.setQrsWidth(cursor.getInt(cursor.getColumnIndex("qrs_width")));
        record.setQtInterval(cursor.getInt(cursor.getColumnIndex("qt_interval")));
        record.setStHeight(cursor.getDouble(cursor.getColumnIndex("st_height")));
        record.setInfo(cursor.getInt(cursor.getColumnIndex("info")));
        record.setMeasureDuration(cursor.getLong(cursor.getColumnIndex("measure_duration")));
        record.setMeasureMode(cursor.getInt(cursor.getColumnIndex("measure_mode")));
        record.setEcgFileUrl(cursor.getString(cursor.getColumnIndex("ecg_file_url")));
        record.setMeasureDatetime(cursor.getLong(cursor.getColumnIndex("measure_date_time")));
        record.setRawDataFilePath(cursor.getString(cursor.getColumnIndex("raw_data_path")));
        record.setModifyDatetime(cursor.getLong(cursor.getColumnIndex("modify_date_time")));
        record.setSync(cursor.getInt(cursor.getColumnIndex("sync")));
        record.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("delete_flag")));
        record.setFs(cursor.getInt(cursor.getColumnIndex("fs")));
        record.setGd(cursor.getDouble(cursor.getColumnIndex("gd")));
        record.setvBase(cursor.getDouble(cursor.getColumnIndex("vbase")));
        return record;
    }

}
