/*
 * Creates the drug table in drug.db at version 1 with name, id, pinyin, index, maker, picture path
 * and flag columns, plus ascending indexes on pinyin and on the index column. It follows the same
 * steps as DiseaseDBHelper: one nested transaction, the table first, then the two indexes.
 */
package com.hk1949.jkhydoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hk1949.jkhydoc.utils.Logger;

public class DrugDBHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DB_NAME = "drug.db" ;
	// 数据库版本号
	private static final int DB_VERSION = 1;
	
	public String DB_PATH;

	private Context mContext = null ;
	
	private static final boolean DEBUG = true ;

	public DrugDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DrugDBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
		mContext = context ;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		StringBuilder sql = new StringBuilder() ;
		
		// drug_id is INTEGER PRIMARY KEY and so serves as the SQLite row id; drug_index is a
		// separate stored position, made searchable by default_index.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(DrugDBField.DRUG_TABLE_NAME).append(" ( ")
		.append(DrugDBField.DRUG_NAME).append(" VARCHAR, ")
		.append(DrugDBField.DRUG_ID).append(" INTEGER PRIMARY KEY, ")
		.append(DrugDBField.DRUG_PINYIN).append(" VARCHAR,")
		.append(DrugDBField.DRUG_INDEX).append(" INTEGER")
		.append(",")
		.append(DrugDBField.ProduceCorporation).append(" VARCHAR,")
		.append(DrugDBField.DRUG_PIC).append(" VARCHAR,")
		.append(DrugDBField.DRUG_FLAG).append(" INTEGER")
		.append(")");
		
		db.execSQL(sql.toString());

        sql.delete(0, sql.length()) ;

        // These index names match those in disease.db without conflict, because SQLite index names
        // only need to be unique within one database file.
        sql.append("CREATE INDEX ").append("pinyin_index").append(" ON ")
                .append(DrugDBField.DRUG_TABLE_NAME).append("(")
                .append(DrugDBField.DRUG_PINYIN).append(" ASC")
                .append(")") ;
        db.execSQL(sql.toString());

        sql.delete(0, sql.length()) ;

        sql.append("CREATE INDEX ").append("default_index").append(" ON ")
                .append(DrugDBField.DRUG_TABLE_NAME).append("(")
                .append(DrugDBField.DRUG_INDEX).append(" ASC")
                .append(")") ;
        db.execSQL(sql.toString());
		Logger.e("创建药品表");
        db.setTransactionSuccessful();
        db.endTransaction();
	}

	/**
	 * Empty, so a higher DB_VERSION would leave the drug table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
