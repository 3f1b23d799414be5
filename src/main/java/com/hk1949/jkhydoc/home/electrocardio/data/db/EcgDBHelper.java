/*
 * Creates and upgrades the ECG SQLite database. The default constructor opens ecg_data.db at
 * version 2. onCreate builds the person, section and record tables. onUpgrade drops all three
 * tables and builds them again, so every stored row is lost whenever the version rises.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EcgDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on an existing database, which wipes
     * all three tables.
     */
    private static final int DB_VERSION = 2;

    /**
     * No column has a PRIMARY KEY or UNIQUE constraint, so person_id_no may repeat; SQLite gives
     * NUMERIC columns numeric affinity and VARCHAR columns text affinity.
     */
    private static final String SQL_CREATE_PERSON = "CREATE TABLE IF NOT EXISTS " + EcgDB.TABLE_PERSON + " ( "
            + EcgDB.TablePerson.PERSON_ID_NO + " NUMERIC, "
            + EcgDB.TablePerson.FAMILY_ID_NO + " NUMERIC, "
            + EcgDB.TablePerson.PERSON_NAME + " VARCHAR, "
            + EcgDB.TablePerson.SEX + " VARCHAR, "
            + EcgDB.TablePerson.DATE_OF_BIRTH + " NUMERIC, "
            + EcgDB.TablePerson.MOBILEPHONE + " VARCHAR, "
            + EcgDB.TablePerson.PIC_PATH + " VARCHAR "
            + " ) ";

    private static final String SQL_CREATE_SECTION = "CREATE TABLE IF NOT EXISTS " +EcgDB.TABLE_SECTION + " ( "
            + EcgDB.TableSection.ECG_ID + " VARCHAR, "
            + EcgDB.TableSection.PART_ID + " VARCHAR, "
            + EcgDB.TableSection.SERIAL_NO + " NUMERIC, "
            + EcgDB.TableSection.PERSON_ID_NO + " NUMERIC, "
            + EcgDB.TableSection.HEART_RATE + " NUMERIC, "
            + EcgDB.TableSection.PR_INTERVAL + " NUMERIC, "
            + EcgDB.TableSection.QRS_WIDTH + " NUMERIC, "
            + EcgDB.TableSection.QT_INTERVAL + " NUMERIC, "
            + EcgDB.TableSection.ST_HEIGHT + " NUMERIC, "
            + EcgDB.TableSection.INFO + " NUMERIC, "
            + EcgDB.TableSection.RR_DATA + " VARCHAR, "
            + EcgDB.TableSection.ST_DATA + " VARCHAR, "
            + EcgDB.TableSection.HEART_DATA + " VARCHAR, "
            + EcgDB.TableSection.MEASURE_DATE_TIME + " NUMERIC, "
            + EcgDB.TableSection.MODIFY_DATE_TIME + " NUMERIC "
            + " ) ";

    /**
     * Beyond the measurement columns it shares with the section table, the record table adds
     * duration, mode, file location, sync, deletion and sampling columns.
     */
    private static final String SQL_CREATE_RECORD = "CREATE TABLE IF NOT EXISTS " + EcgDB.TABLE_RECORD + " ( "
            + EcgDB.TableRecord.ECG_ID + " VARCHAR, "
            + EcgDB.TableRecord.PERSON_ID_NO + " NUMERIC, "
            + EcgDB.TableRecord.HEART_RATE + " NUMERIC, "
            + EcgDB.TableRecord.PR_INTERVAL + " NUMERIC, "
            + EcgDB.TableRecord.QRS_WIDTH + " NUMERIC, "
            + EcgDB.TableRecord.QT_INTERVAL + " NUMERIC, "
            + EcgDB.TableRecord.ST_HEIGHT + " NUMERIC, "
            + EcgDB.TableRecord.INFO + " NUMERIC, "
            + EcgDB.TableRecord.MEASURE_DURATION + " NUMERIC, "
            + EcgDB.TableRecord.MEASURE_MODE + " NUMERIC, "
            + EcgDB.TableRecord.ECG_FILE_URL + " VARCHAR, "
            + EcgDB.TableRecord.MEASURE_DATE_TIME + " NUMERIC, "
            + EcgDB.TableRecord.RAW_DATA_PATH + " VARCHAR, "
            + EcgDB.TableRecord.MODIFY_DATE_TIME + " NUMERIC, "
            + EcgDB.TableRecord.SYNC + " INTEGER, "
            + EcgDB.TableRecord.DELETE_FLAG + " INTEGER, "
            + EcgDB.TableRecord.FS + " NUMERIC, "
            + EcgDB.TableRecord.GD + " NUMERIC, "
            + EcgDB.TableRecord.VBASE + " NUMERIC "
            + " ) ";

    /**
     * Lets a caller choose another file name, cursor factory or version; a version that differs
     * from the stored one makes SQLiteOpenHelper run onUpgrade or onDowngrade.
     */
    public EcgDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public EcgDBHelper(Context context) {
        this(context, EcgDB.DB, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database has no version yet; IF NOT EXISTS also lets onUpgrade reuse
        // the same statements.
        db.execSQL(SQL_CREATE_PERSON);
        db.execSQL(SQL_CREATE_SECTION);
        db.execSQL(SQL_CREATE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come first, because CREATE TABLE IF NOT EXISTS would otherwise keep the
        // old column layout.
        db.execSQL(SQL_DROP_PERSON);
        db.execSQL(SQL_DROP_SECTION);
        db.execSQL(SQL_DROP_RECORD);

        db.execSQL(SQL_CREATE_PERSON);
        db.execSQL(SQL_CREATE_SECTION);
        db.execSQL(SQL_CREATE_RECORD);
    }

    /**
     * These are declared after onUpgrade but set when the class loads, before any instance method
     * can run.
     */
    private static final String SQL_DROP_PERSON = "DROP TABLE IF EXISTS " + EcgDB.TABLE_PERSON;
    private static final String SQL_DROP_SECTION = "DROP TABLE IF EXISTS " + EcgDB.TABLE_SECTION;
    private static final String SQL_DROP_RECORD = "DROP TABLE IF EXISTS " + EcgDB.TABLE_RECORD;
}
