/*
 * Stores calendar events in the SQLite table defined by DailyEventHelper and converts between rows
 * and Event objects. The constructor opens a writable database through the helper and keeps that
 * handle in db, and every read and write uses it. Reads build raw SQL with values placed into the
 * text, while writes use ContentValues. A shared instance is available from getInstance, so call
 * closeDB or close only when no more calls will be made on that instance.
 */
package com.hk1949.jkhydoc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyEventDBManager {
	
	private DailyEventHelper mDailyEventHelper = null;
	
	private SQLiteDatabase db = null;

	private static DailyEventDBManager instance = null;
	
	private Context mContext = null;
	
	/**
	 * Creates the shared instance on the first call with the given context and returns it on every
	 * later call, ignoring any context passed then.
	 */
	public static DailyEventDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DailyEventDBManager(context);
		}
		return instance;
	}

	public DailyEventDBManager(Context context) {
		mContext = context;
		mDailyEventHelper = new DailyEventHelper(context);
		db = mDailyEventHelper.getWritableDatabase();
	}
	
	private Cursor getCursor(String sql) {
		return db.rawQuery(sql, null);
	}

    public Cursor getCursor(String tableName,
                            String[] columns,
                            String selection,
                            String[] selectionArgs,
                            String groupBy,
                            String having,
                            String orderBy) {
        return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
	
	/**
	 * Closes the handle and sets db to null, so no other method of this object may be called
	 * afterwards.
	 */
	public void closeDB(){
		db.close();
		db = null;
		mDailyEventHelper = null;
	}
	
	public void beginTransaction() {
		db.beginTransaction();
	}
	
	/**
	 * Always marks the transaction successful before ending it, so every change since
	 * beginTransaction is committed; call it only after a matching beginTransaction.
	 */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public long addEvent(Event e) {
		long returnID = -1 ;
		ContentValues cv = new ContentValues();
		// The event's own id goes into event_id, the INTEGER PRIMARY KEY, so an id already in the
		// table makes insert fail and return -1; a thrown exception is swallowed and also leaves
		// the result at -1.
		cv.put(DailyEventHelper.EVENT_ID, e.id);
		cv.put(DailyEventHelper.START_TIME, e.startTime);
		cv.put(DailyEventHelper.END_TIME, e.endTime);
		cv.put(DailyEventHelper.HINT_TEXT, e.hintText);
		cv.put(DailyEventHelper.HINT_TIME, e.hintTime);
		cv.put(DailyEventHelper.IS_WHOLE_DAY, e.isWholeDay);
		try{
			returnID = db.insert(DailyEventHelper.EVENT_TABLE, null, cv);
		} catch(Exception exception) {
		}
		return returnID;
	}
	
	public void updateEvent(Event e) {
		ContentValues cv = new ContentValues();
		cv.put(DailyEventHelper.START_TIME, e.startTime);
		cv.put(DailyEventHelper.END_TIME, e.endTime);
		cv.put(DailyEventHelper.HINT_TEXT, e.hintText);
		cv.put(DailyEventHelper.HINT_TIME, e.hintTime);
		cv.put(DailyEventHelper.IS_WHOLE_DAY, e.isWholeDay);
		// Rows are matched by event_id and the id itself is never changed; an id with no matching
		// row changes nothing and raises no error.
		String where = DailyEventHelper.EVENT_ID + "=?";
		String[] whereValue = { Long.toString(e.id) };
		db.update(DailyEventHelper.EVENT_TABLE, cv, where, whereValue);
	}
	
	public void deleteEvent(Event event) {
		String where = DailyEventHelper.EVENT_ID + "=?";
		String[] whereValue = { Long.toString(event.id) };
		db.delete(DailyEventHelper.EVENT_TABLE, where, whereValue);
	}
	
	/**
	 * 获取数据库中所有数据的数量
	 * 
	 */
	public int getTotalCount() {
		int count = -1;
		
		String sql = "SELECT COUNT(*) AS TOTALCOUNT FROM " + DailyEventHelper.EVENT_TABLE ;
		Cursor c = getCursor(sql);
		// COUNT(*) returns one row even for an empty table, so the result is normally 0 or more;
		// -1 remains only if no row comes back.
		if (c.moveToNext()) {
			String sCount = c.getString(c.getColumnIndex("TOTALCOUNT"));
			count = Integer.parseInt(sCount);
			c.close();
		} else {
			c.close();
		}
		
		return count;
	}

	public ArrayList<Event> queryAll() {
		ArrayList<Event> events = new ArrayList<>();
		
		String sql = "SELECT * FROM " + DailyEventHelper.EVENT_TABLE ;
		Cursor c = getCursor(sql);
		while(c.moveToNext()) {
			Event event = new Event();
			event.id = c.getLong(c.getColumnIndex(DailyEventHelper.EVENT_ID));
			event.hintText = c.getString(c.getColumnIndex(DailyEventHelper.HINT_TEXT));
			event.startTime = c.getLong(c.getColumnIndex(DailyEventHelper.START_TIME));
			event.endTime = c.getLong(c.getColumnIndex(DailyEventHelper.END_TIME));
			event.hintTime = c.getLong(c.getColumnIndex(DailyEventHelper.HINT_TIME));
			event.isWholeDay = c.getInt(c.getColumnIndex(DailyEventHelper.IS_WHOLE_DAY));
			events.add(event);
		}
		c.close();
		return events;
	}

	public Event queryEventById(long id) {
		Event event = null ;
		
		// The id is placed directly into the SQL text; null is returned when no row has that id.
		String sql = "SELECT * FROM " + DailyEventHelper.EVENT_TABLE + " where "
                + DailyEventHelper.EVENT_ID + " = " + id;
		Cursor c = getCursor(sql);
		if(c.moveToNext()) {
			event = new Event();
			event.id = id ;
			event.hintText = c.getString(c.getColumnIndex(DailyEventHelper.HINT_TEXT));
			event.startTime = c.getLong(c.getColumnIndex(DailyEventHelper.START_TIME));
			event.endTime = c.getLong(c.getColumnIndex(DailyEventHelper.END_TIME));
			event.hintTime = c.getLong(c.getColumnIndex(DailyEventHelper.HINT_TIME));
			event.isWholeDay = c.getInt(c.getColumnIndex(DailyEventHelper.IS_WHOLE_DAY));
		}
		c.close();
		return event ;
	}

	public ArrayList<Event> queryEventsByDuration(long start, long end) {
		ArrayList<Event> events = new ArrayList<>();
		
		// Keeps every event that overlaps the closed range [start, end]: the subquery collects
		// events that end before start or begin after end, and NOT IN drops them. For start 100
		// and end 200, events 50–100 and 150–300 are kept, while 10–99 and 201–250 are not.
		String where = "("+DailyEventHelper.EVENT_ID +" NOT IN (SELECT " + DailyEventHelper.EVENT_ID
                + " FROM " + DailyEventHelper.EVENT_TABLE
                + " WHERE (" + DailyEventHelper.END_TIME + "<" + start
                + ") OR (" + DailyEventHelper.START_TIME + ">" + end + ")))";
		String sql = "SELECT * FROM " + DailyEventHelper.EVENT_TABLE
                + " WHERE " + where ;
		Cursor c = getCursor(sql);
		while(c.moveToNext()) {
			Event event = new Event();
			event.id = c.getLong(c.getColumnIndex(DailyEventHelper.EVENT_ID));
			event.hintText = c.getString(c.getColumnIndex(DailyEventHelper.HINT_TEXT));
			event.startTime = c.getLong(c.getColumnIndex(DailyEventHelper.START_TIME));
			event.endTime = c.getLong(c.getColumnIndex(DailyEventHelper.END_TIME));
			event.hintTime = c.getLong(c.getColumnIndex(DailyEventHelper.HINT_TIME));
			event.isWholeDay = c.getInt(c.getColumnIndex(DailyEventHelper.IS_WHOLE_DAY));
			events.add(event);
		}
		c.close();
		return events;
	}

	/**
	 * Copies the database file that the context locates to targetPath if the file exists, and only
	 * logs otherwise; the caller gets no result either way.
	 */
	public void copyDB(String targetPath){
		File f = mContext.getDatabasePath(DailyEventHelper.DB_NAME);
		if(f.exists()){
			Logger.e("数据库路径 " + f.getAbsolutePath());
			FileUtil.copy(f.getAbsolutePath(), targetPath);
		}else{
			Logger.e("数据库不存在 ");
		}
	}

    public void deleteAll() {
        db.delete(DailyEventHelper.EVENT_TABLE, null, null);
    }

    /**
     * Inserts all events in one transaction; because addEvent swallows failures and endTransaction
     * always commits, any rows that fail are left out and the rest are kept.
     */
    public void addAll(List<Event> events) {
        beginTransaction() ;
        for(Event event : events) {
            addEvent(event);
        }
        endTransaction();
    }

    /**
     * Closes the handle but, unlike closeDB, leaves db set.
     */
    public void close() {
        db.close();
    }
	
	

}
