/*
 * Opens or creates dailyevent.db at version 1 and, on first creation, makes the single event table
 * whose column names DailyEventDBManager uses for all its reads and writes.
 */
package com.hk1949.jkhydoc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hk1949.jkhydoc.utils.Logger;

public class DailyEventHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DB_NAME = "dailyevent.db" ;
	// 数据库版本号
	private static final int DB_VERSION = 1;

	private Context mContext = null ;
	
	public static final String EVENT_TABLE = "daily_event_table" ;
	
	/** 事件字段 **/
	
	/**
	 * text 事件文本
	 */
	public static final String HINT_TEXT = "hint_text" ;

	/**
	 * integer 事件唯一标识
	 */
	public static final String EVENT_ID = "event_id" ;

	/**
	 * integer 事件开始时间
	 */
	public static final String START_TIME = "start_time" ;

	/**
	 * integer 事件结束时间
	 */
	public static final String END_TIME = "end_time" ;
	
	/**
	 * integer 事件提醒时间
	 */
	public static final String HINT_TIME = "hint_time" ;
	
	/**
	 * integer 是否为全天事件
	 */
	public static final String IS_WHOLE_DAY = "is_whole_day" ;
	
	public DailyEventHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DailyEventHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
		mContext = context ;
	}

	/**
	 * event_id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id and rejects
	 * duplicates; IF NOT EXISTS makes the statement harmless when the table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建日程安排表
		String sql = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE + " (" +
				""+HINT_TEXT+" VARCHAR, " +
				""+EVENT_ID+" INTEGER PRIMARY KEY, " +
				""+START_TIME+" INTEGER," +
				""+END_TIME+" INTEGER," +
				""+HINT_TIME+" INTEGER," +
				""+IS_WHOLE_DAY+" INTEGER)";
		db.execSQL(sql);
		Logger.e("创建日程安排表");
	}

	/**
	 * Does nothing, so raising DB_VERSION would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
