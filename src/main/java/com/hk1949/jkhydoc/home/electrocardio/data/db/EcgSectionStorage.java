/*
 * Stores ECG section rows in the SQLite table "section", looked up one by one through part_id and
 * grouped by ecg_id. Every method builds its own EcgDBHelper, opens a database, runs one statement
 * or one transaction and closes it, so the methods share no state. updateOrInsertSection chooses
 * between insertSection and updateSection by looking up the part id first. insertSectionList
 * writes a whole list in one transaction. Two private mappers translate between EcgSectionData and
 * column values.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgSectionData;

import java.util.ArrayList;
import java.util.List;

class EcgSectionStorage {

    private static final String TAG = "EcgSectionStorage";

    /**
     * update or insert a section data, that means update if the section
     * in the database, else we insert the section info into the database
     *
     * @param context the context of the application
     * @param sectionData the bean of section data
     * @return whether the operation is succeed
     */
    static boolean updateOrInsertSection(Context context, EcgSectionData sectionData) {

        boolean result = false;

        // A null section is rejected before any database work.
        if (sectionData == null) {
            return false;
        }

        // The existence check and the write below use separate connections, so the choice rests on
        // whether a row existed at the moment of the lookup.
        if (querySectionByPartId(context, sectionData.getPartId()) == null) {
            result = insertSection(context, sectionData);
        } else {
            // updateSection reports nothing, so an existing section always counts as success, even
            // if the update changed no row.
            updateSection(context, sectionData);
            result = true;
        }

        return result;
    }

    /**
     * insert a section data into the database
     *
     * @param context the context of the application
     * @param sectionData the bean of the section data
     * @return whether insert successfully
     */
    static boolean insertSection(Context context, EcgSectionData sectionData) {
        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // insert returns the new row id or -1 on failure; only -1 maps to false.
        long result = writableDatabase.insert(
                "section",
                null,
                getContentValuesFromEcgSectionData(sectionData));
        writableDatabase.close();
        return result != -1;
    }

    /**
     * insert a list of section data into the database by transaction
     *
     * @param context the context the application
     */
    static boolean insertSectionList(Context context, List<EcgSectionData> sectionDataList) {

        boolean result = true;

        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();

        // The whole list is written inside one non-exclusive transaction, so it commits together
        // or not at all.
        writableDatabase.beginTransactionNonExclusive();
        try {

            for (int i = 0; i < sectionDataList.size(); i++) {
                // The &= keeps result false once any insert fails, but the loop still tries the
                // remaining sections.
                result &= (writableDatabase.insert("section",
                        null,
                        getContentValuesFromEcgSectionData(sectionDataList.get(i))) != -1);
            }
            // Committing only when every insert succeeded means one failed row rolls back all rows
            // of the list at endTransaction; an empty list leaves result true and commits nothing.
            if (result) {
                writableDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception, such as the one from a null list's size call, is reported as false,
            // and the uncommitted transaction is rolled back in finally.
            result = false;
        } finally {
            // endTransaction must run on every path, so it sits in finally, and the database is
            // closed only after it.
            writableDatabase.endTransaction();
        }

        writableDatabase.close();
        return result;
    }

    /**
     * delete the section list according to the ecgId, it is physical delete
     *
     * @param context the context of the application
     * @param ecgId ecgId
     * @return whether delete success
     */
    static boolean deleteSectionListByEcgId(Context context, String ecgId) {
        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Physically deletes every section with this ecg_id; del counts the rows removed, so an
        // ecg_id with no sections returns false.
        int del = writableDatabase.delete("section",
                "ecg_id = ? ",
                new String[]{ecgId});
        writableDatabase.close();
        return del != 0;
    }

    /**
     * update the section data in the database
     *
     * @param context the context of the application
     * @param sectionData the bean of the section
     */
    static void updateSection(Context context, EcgSectionData sectionData) {
        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Matches by part_id; the returned row count is discarded, so callers cannot tell whether
        // a row changed.
        writableDatabase.update("section",
                getContentValuesFromEcgSectionData(sectionData),
                "part_id = ? ",
                new String[] {String.valueOf(sectionData.getPartId())});
        writableDatabase.close();
    }

    /**
     * Returns the sections with this ecg_id in whatever order SQLite yields, since no sort is
     * given; with no match the list is empty rather than null.
     */
    @Nullable
    static List<EcgSectionData> querySectionListByEcgId(Context context, String ecgId) {

        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

        Cursor query = readableDatabase.query("section",
                null,
                "ecg_id = ? ",
                new String[]{ecgId},
                null,
                null,
                null);

        List<EcgSectionData> sectionDataList = new ArrayList<>();

        while (query.moveToNext()) {
            EcgSectionData sectionData = getEcgSectionDataFromCursor(query);
            sectionDataList.add(sectionData);
        }
        query.close();
        readableDatabase.close();
        return sectionDataList;
    }

    /**
     * Looks up at most one section by part_id, passing "1" as LIMIT, and returns null when none
     * exists; updateOrInsertSection relies on that null to choose an insert.
     */
    @Nullable
    static EcgSectionData querySectionByPartId(Context context, String partId) {
        EcgDBHelper dbHelper = new EcgDBHelper(context);
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor query = readableDatabase.query("section",
                null,
                "part_id = ? ",
                new String[]{partId},
                null,
                null,
                null,
                "1");
        EcgSectionData sectionData = null;
        if (query.moveToNext()) {
            sectionData = getEcgSectionDataFromCursor(query);
        }
        query.close();
        readableDatabase.close();
        return sectionData;
    }

    /**
     * 获取ecgSectionData的ContentValues
     *
     * @param ecgSectionData ecgSectionData实体
     * @return EcgSectionData的ContentValues
     */
    private static ContentValues getContentValuesFromEcgSectionData(EcgSectionData ecgSectionData) {
        // Column keys must agree with the section table and with the reads in
        // getEcgSectionDataFromCursor.
        ContentValues cv = new ContentValues();
        cv.put("ecg_id", ecgSectionData.getEcgId());
        cv.put("part_id", ecgSectionData.getPartId());
        cv.put("serial_no", ecgSectionData.getSerialNo());
        cv.put("person_id_no", ecgSectionData.getPersonIdNo());
        cv.put("heart_rate", ecgSectionData.getHeartRate());
        cv.put("pr_interval", ecgSectionData.getPrInterval());
        cv.put("qrs_width", ecgSectionData.getQrsWidth());
        cv.put("qt_interval", ecgSectionData.getQtInterval());
        cv.put("st_height", ecgSectionData.getStHeight());
        cv.put("info", ecgSectionData.getInfo());
        cv.put("rr_data", ecgSectionData.getRrData());
        cv.put("st_data", ecgSectionData.getStData());
        cv.put("heart_data", ecgSectionData.getHeartData());
        cv.put("measure_date_time", ecgSectionData.getMeasureDatetime());
        cv.put("modify_date_time", ecgSectionData.getModifyDatetime());
        return cv;
    }

    /**
     * 从cursor中获取EcgSectionData
     *
     * @param cursor 指针
     * @return ecgSectionData
     */
    private static EcgSectionData getEcgSectionDataFromCursor(Cursor cursor) {
        // Reads by column name with types matching the setters: the ids and the rr, st and heart
        // data as strings, the date times as longs, the ST height as a double.
        EcgSectionData sectionData = new EcgSectionData();
        sectionData.setEcgId(cursor.getString(cursor.getColumnIndex("ecg_id")));
        sectionData.setPartId(cursor.getString(cursor.getColumnIndex("part_id")));
        sectionData.setSerialNo(cursor.getInt(cursor.getColumnIndex("serial_no")));
        sectionData.setPersonIdNo(cursor.getInt(cursor.getColumnIndex("person_id_no")));
        sectionData.setHeartRate(cursor.getInt(cursor.getColumnIndex("heart_rate")));
        sectionData.setPrInterval(cursor.getInt(cursor.getColumnIndex("pr_interval")));
        sectionData.setQrsWidth(cursor.getInt(cursor.getColumnIndex("qrs_width")));
        sectionData.setQtInterval(cursor.getInt(cursor.getColumnIndex("qt_interval")));
        sectionData.setStHeight(cursor.getDouble(cursor.getColumnIndex("st_height")));
        sectionData.setInfo(cursor.getInt(cursor.getColumnIndex("info")));
        sectionData.setRrData(cursor.getString(cursor.getColumnIndex("rr_data")));
        sectionData.setStData(cursor.getString(cursor.getColumnIndex("st_data")));
        sectionData.setHeartData(cursor.getString(cursor.getColumnIndex("heart_data")));
        sectionData.setMeasureDatetime(cursor.getLong(cursor.getColumnIndex("measure_date_time")));
        sectionData.setModifyDatetime(cursor.getLong(cursor.getColumnIndex("modify_date_time")));
        return sectionData;
    }

}
