/*
 * Creates the disease table in disease.db at version 1, together with two ascending indexes: one
 * on the pinyin column for alphabetical lookups and one on the index column for lookups by stored
 * position. All three statements run inside one transaction.
 */
package com.hk1949.jkhydoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hk1949.jkhydoc.utils.Logger;

public class DiseaseDBHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DB_NAME = "disease.db" ;
	// 数据库版本号
	private static final int DB_VERSION = 1;

    public DiseaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DiseaseDBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper already runs onCreate inside a transaction, so this one is nested in
        // it; if any statement throws, setTransactionSuccessful is skipped and creation does not
        // complete.
        db.beginTransaction();
		StringBuilder sql = new StringBuilder() ;
		
		sql.append("CREATE TABLE IF NOT EXISTS ").append(DiseaseDBField.DISEASE_TABLE_NAME).append(" ( ")
		.append(DiseaseDBField.DISEASE_NAME).append(" VARCHAR, ")
		.append(DiseaseDBField.DISEASE_ID).append(" INTEGER PRIMARY KEY, ")
		.append(DiseaseDBField.DISEASE_PINYIN).append(" VARCHAR,")
		.append(DiseaseDBField.DISEASE_INDEX).append(" INTEGER")
		.append(",")
		.append(DiseaseDBField.DISEASE_FLAG).append(" INTEGER")
		.append(")");
		
		db.execSQL(sql.toString());

        sql.delete(0, sql.length()) ;

        // CREATE INDEX has no IF NOT EXISTS, so it relies on onCreate running only for a new
        // database file; index names only need to be unique within that file.
        sql.append("CREATE INDEX ").append("pinyin_index").append(" ON ")
                .append(DiseaseDBField.DISEASE_TABLE_NAME).append("(")
                .append(DiseaseDBField.DISEASE_PINYIN).append(" ASC")
                .append(")") ;
        db.execSQL(sql.toString());

        sql.delete(0, sql.length()) ;

        sql.append("CREATE INDEX ").append("default_index").append(" ON ")
                .append(DiseaseDBField.DISEASE_TABLE_NAME).append("(")
                .append(DiseaseDBField.DISEASE_INDEX).append(" ASC")
                .append(")") ;
        db.execSQL(sql.toString());

        Logger.e("创建疾病表");

        db.setTransactionSuccessful();
        db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
