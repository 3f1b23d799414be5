package com.hk1949.jkhydoc.home.order.weight.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 体脂测量本地库（bfmeasure.db），一张表 BFMEASURE_TABLE，列名见 BodyFatDBField。
 */
public class BodyFatDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    public BodyFatDBHelper(Context context) {
        super(context, BodyFatDBField.DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BodyFatDBField.TABLE_NAME + " ("
                + BodyFatDBField.ID + " INTEGER, "
                + BodyFatDBField.PERSON_ID + " INTEGER, "
                + BodyFatDBField.WEIGHT + " REAL, "
                + BodyFatDBField.FATPRECENT + " REAL, "
                + BodyFatDBField.MOISTUREPRECENTAGE + " REAL, "
                + BodyFatDBField.MUSCLEWEIGHT + " REAL, "
                + BodyFatDBField.BASICMETABOLISM + " REAL, "
                + BodyFatDBField.SKELETONWEIGHT + " REAL, "
                + BodyFatDBField.BMI + " REAL, "
                + BodyFatDBField.BODYAGE + " INTEGER, "
                + BodyFatDBField.BF_SYMPTOM + " TEXT, "
                + BodyFatDBField.DATE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + BodyFatDBField.TABLE_NAME);
        onCreate(db);
    }
}
