package com.hk1949.jkhydoc.home.order.bloodsugar.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 血糖测量本地库（bsmeasure.db），一张表 BSMEASURE_TABLE，列名见 BSDBField。
 */
public class BSDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    public BSDBHelper(Context context) {
        super(context, BSDBField.DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BSDBField.TABLE_NAME + " ("
                + BSDBField.ID + " INTEGER, "
                + BSDBField.PERSON_ID + " INTEGER, "
                + BSDBField.BLOODGLUCOSE + " REAL, "
                + BSDBField.CALORIES + " REAL, "
                + BSDBField.EXCEPTIONSIGN + " TEXT, "
                + BSDBField.FOODEAT + " TEXT, "
                + BSDBField.INSULINEUSED + " TEXT, "
                + BSDBField.MEASURECONDITION + " INTEGER, "
                + BSDBField.SPORTAMOUNT + " TEXT, "
                + BSDBField.MEDICINEUSED + " TEXT, "
                + BSDBField.SYMPTOM + " TEXT, "
                + BSDBField.MEASUREDATETIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + BSDBField.TABLE_NAME);
        onCreate(db);
    }
}
