/*
 * Stores body-fat measurements in a local SQLite table, one row per measurement, keyed by a record
 * ID and a person ID. A shared instance from getInstance opens a writable database once and keeps
 * that handle for every later call. Writes go through insert, updateBean, delete and batchInsert;
 * batchInsert replaces the whole table inside one transaction. Each query builds its SQL by string
 * concatenation, reads the cursor into BMIBean objects and closes it before returning. close()
 * shuts the database and clears the shared instance, so the next getInstance call opens a fresh
 * handle.
 */
package com.hk1949.jkhydoc.home.order.weight.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.home.order.weight.data.model.BMIBean;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BodyFatDBManager extends BodyFatDBField {

	/**
	 * The context argument is not used. The instance is built from BaseApplication's context on
	 * the first call and reused until close() resets it.
	 */
	public static BodyFatDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new BodyFatDBManager(BaseApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Kept for building the helper here and for resolving the database file path in copyDB.
	 */
	private Context mContext;

	private SQLiteDatabase db;

	private static BodyFatDBManager instance;

	/**
	 * Only queryAllByPId uses this, and only to format a value for its log line.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Public, so calling this directly makes a second manager with its own database handle,
	 * separate from the shared instance.
	 */
	public BodyFatDBManager(Context context) {
		mContext = context;

		BodyFatDBHelper mDBHelper = new BodyFatDBHelper(mContext);
		db = mDBHelper.getWritableDatabase();
	}

	/**
	 * Runs the SQL with no bind arguments, so each caller puts its int or long values straight
	 * into the SQL text.
	 */
	private Cursor getCursor(String sql) {
		return db.rawQuery(sql, null);
	}

	public Cursor getCursor(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	/**
	 * After this, db is null, and every other method here throws a NullPointerException until a
	 * new manager is created.
	 */
	public void closeDB() {
		db.close();
		db = null;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * Marks the transaction successful before ending it, so all writes since beginTransaction are
	 * committed. This pair offers no way to roll back.
	 */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 
	 * @Description: 插入一个用户的数据
	 * @param bean
	 * @param userID
	 * @return
	 */
	public long insert(BMIBean bean, int userID) {
		// Stays -1 if the insert throws, because the exception is swallowed; db.insert itself also
		// returns -1 on failure. Otherwise it holds the new row ID.
		long returnID = -1;
		ContentValues cv = new ContentValues();
		cv.put(ID, bean.getBsIdNo());
		cv.put(PERSON_ID, userID);
		cv.put(WEIGHT, bean.getWeight());
		cv.put(FATPRECENT, bean.getFatPrecentage());
		cv.put(MOISTUREPRECENTAGE, bean.getMoisturePrecentage());
		cv.put(MUSCLEWEIGHT, bean.getMuscleWeight());
		cv.put(BASICMETABOLISM, bean.getBasicMetabolism());
		cv.put(SKELETONWEIGHT, bean.getSkeletonWeight());
		cv.put(BMI, bean.getBmi());
		cv.put(BODYAGE, bean.getBodyAge());
		cv.put(BF_SYMPTOM, bean.getSymptom());
		cv.put(DATE, bean.getMeasureDatetime());

		try {
			returnID = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {

		}
		return returnID;
	}

	/**
	 * Changes only the symptom column, in the row whose ID matches bean.getBsIdNo(). The number of
	 * matched rows is logged and not returned.
	 */
	public void updateBean(BMIBean bean) {
		ContentValues values = new ContentValues();
		values.put(BF_SYMPTOM, bean.getSymptom());

		String whereClause = ID + "=?";
		String[] whereArgs = {bean.getBsIdNo() + ""};
		int rows = db.update(TABLE_NAME, values, whereClause, whereArgs);
		Logger.e("更新影响行数 " + rows);
	}

	/**
	 * 
	 * @Description: 清空表后，在一个事务里批量写入数据
	 * 
	 * @param allData
	 * @param userId
	 * @return
	 */
	public boolean batchInsert(ArrayList<BMIBean> allData, int userId) {
		// Returns true only when every row was inserted and committed. An exception from any step
		// passes out of the method after the finally block ends the transaction.
		boolean result = false;
		String sql = "INSERT INTO "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ ","
				+ PERSON_ID
				+ ","
				+ DATE
				+ ","
				+ BASICMETABOLISM
				+ ","
				+ BMI
				+ ","
				+ BODYAGE
				+ ","
				+ FATPRECENT
				+ ","
				+ MOISTUREPRECENTAGE
				+ ","
				+ MUSCLEWEIGHT
				+ ","
				+ SKELETONWEIGHT
				+ ","
				+ WEIGHT
				+ ","
				+ BF_SYMPTOM
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// 封事务，数据库事务；
		// 开启事务
		db.beginTransaction();
		// The INSERT is compiled once and reused; each loop pass rebinds all twelve parameters
		// before executing.
		SQLiteStatement stmt = null;
		try {
			// 先删除，再加载
			db.delete(TABLE_NAME, null, null);
			stmt = db.compileStatement(sql);

			for (int i = 0; i < allData.size(); i++) {
				BMIBean bean = allData.get(i);
				Logger.e("bean.getBsIdNo() "+bean.getBsIdNo());
				stmt.bindLong(1, bean.getBsIdNo());
				stmt.bindLong(2, userId);
				stmt.bindLong(3, bean.getMeasureDatetime());
				stmt.bindDouble(4, bean.getBasicMetabolism());
				stmt.bindDouble(5, bean.getBmi());
				stmt.bindLong(6, bean.getBodyAge());
				stmt.bindDouble(7, bean.getFatPrecentage());
				stmt.bindDouble(8, bean.getMoisturePrecentage());
				stmt.bindDouble(9, bean.getMuscleWeight());
				stmt.bindDouble(10, bean.getSkeletonWeight());
				stmt.bindDouble(11, bean.getWeight());
				// bindString does not accept null, so a null or empty symptom is stored as "".
				stmt.bindString(12, TextUtils.isEmpty(bean.getSymptom()) ? "" : bean
						.getSymptom());
				long insert = stmt.executeInsert();
				if (insert < 0) {
					// Returning here skips setTransactionSuccessful, so endTransaction rolls back
					// the delete and every earlier insert. For example, with three beans where the
					// second insert fails, the old table contents remain and the method returns
					// false.
					return result;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			db.endTransaction();
		}
		result = true;
		return result;

	}

	/**
	 * Removes the row whose ID matches; an unknown id deletes nothing.
	 */
	public void delete(int id) {
		String whereClause = ID + "=?";
		String[] whereArgs = {id + ""};
		db.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * 
	 * @Description: 获得当前用户的最后一条体脂记录
	 * @param puserId
	 * @return
	 */
	public BMIBean queryLast(int puserId) {
		// Sorting by DATE descending with LIMIT 1 gives the newest measurement. The loop runs at
		// most once, and the result is null when the person has no rows. The bean's personIdNo is
		// left unset.
		BMIBean bean = null;
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM");
		sb.append(" " + TABLE_NAME + " WHERE " + PERSON_ID + " = " + puserId);
		sb.append(" ORDER BY ").append(DATE + " DESC ").append(" LIMIT 1");

		Cursor c = getCursor(sb.toString());
		while (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
		}
		c.close();
		return bean;
	}

	/**
	 * 
	 * @Description: 根据一个时间段，来获取到人用户某个时间段所有BMIBean
	 * @param personId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ArrayList<BMIBean> queryByDuration(int personId, long startTime,
											  long endTime) {
		// Both bounds are inclusive. There is no ORDER BY, so rows come in whatever order SQLite
		// returns, and the list is empty when nothing matches.
		ArrayList<BMIBean> beans = new ArrayList<BMIBean>();
		BMIBean bean = null;
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM");
		sb.append(" " + TABLE_NAME + " WHERE " + PERSON_ID + " = "
				+ personId);
		sb.append(" AND " + DATE + " >= ").append(startTime + " ");
		sb.append("AND " + DATE + " <= ").append(endTime);
		Cursor c = getCursor(sb.toString());
		while (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
			beans.add(bean);
		}
		c.close();
		return beans;

	}

	/**
	 * 
	 * @Description: 分页加载
	 * @param puserId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ArrayList<BMIBean> queryByPage(int puserId, int pageNo, int pageSize) {
		// pageNo counts from 1, with the newest rows first. For example, pageNo 2 and pageSize 10
		// give LIMIT 10 OFFSET 10, which is rows 11 to 20.
		ArrayList<BMIBean> beans = new ArrayList<BMIBean>();
		BMIBean bean = null;
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM");
		sb.append(" " + TABLE_NAME + " WHERE " + PERSON_ID + " = "
				+ puserId);
		sb.append(" ORDER BY ").append(DATE + " DESC ");
		sb.append(" LIMIT " + pageSize);
		sb.append(" OFFSET ").append((pageNo - 1) * pageSize);

		Cursor c = getCursor(sb.toString());
		while (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
			beans.add(bean);
		}
		c.close();
		return beans;

	}

	/**
	 * 
	 * @Description: 根据人员编号，获取此人的第一条数据
	 * @param pUserId
	 * @return
	 */
	public BMIBean queryByUserId(int pUserId) {
		// There is no ORDER BY, so "first" means whichever matching row SQLite returns first.
		// personIdNo is set from the argument, and null is returned when the person has no rows.
		BMIBean bean = null;
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " where "
				+ PERSON_ID + " = " + pUserId);
		if (c.moveToNext()) {
			bean = new BMIBean();
			bean.setPersonIdNo(pUserId);
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
		}
		c.close();
		return bean;
	}

	/**
	 * 
	 * @Description: 根据beanid 获取
	 * @param beanIdNo
	 * @return
	 */
	public BMIBean querybeanId(int beanIdNo) {
		// Takes the first row with the given ID; personIdNo is read from that row. Returns null
		// when no row matches.
		BMIBean bean = null;
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " where " + ID
				+ " = " + beanIdNo);
		if (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(beanIdNo);
			bean.setPersonIdNo(c.getInt(c.getColumnIndex(PERSON_ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
		}
		c.close();
		return bean;
	}

	/**
	 * 
	 * @Description: 获取某一个用户在指定时间之后的所有数据
	 * @param pUserId
	 * @param weekDayTime
	 * @return
	 */
	public ArrayList<BMIBean> queryAllByPId(int pUserId, long weekDayTime) {
		// Matches only rows with DATE strictly greater than weekDayTime, compared as the raw long.
		// The formatted dayTime goes only into the log.
		ArrayList<BMIBean> beans = new ArrayList<BMIBean>();
        BMIBean bean = null;
        String dayTime=sdf.format(weekDayTime);
        Logger.e("format dayTime"," dayTime value " +dayTime);
        Cursor c = getCursor("SELECT * FROM " + TABLE_NAME
                + " where " + PERSON_ID + " = " + pUserId+" and DATE > "+weekDayTime);
        while (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
			beans.add(bean);
		}
		c.close();
		return beans;

	}

	/**
	 * Returns every row for the person in no set order, or an empty list.
	 */
	public ArrayList<BMIBean> queryAll(int pUserId) {
		ArrayList<BMIBean> beans = new ArrayList<BMIBean>();
		BMIBean bean = null;
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " where "
				+ PERSON_ID + " = " + pUserId);
		while (c.moveToNext()) {
			bean = new BMIBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setWeight(c.getDouble(c.getColumnIndex(WEIGHT)));
			bean.setFatPrecentage(c.getDouble(c.getColumnIndex(FATPRECENT)));
			bean.setMoisturePrecentage(c.getDouble(c
					.getColumnIndex(MOISTUREPRECENTAGE)));
			bean.setMuscleWeight(c.getDouble(c.getColumnIndex(MUSCLEWEIGHT)));
			bean.setBasicMetabolism(c.getDouble(c
					.getColumnIndex(BASICMETABOLISM)));
			bean.setSkeletonWeight(c.getDouble(c
					.getColumnIndex(SKELETONWEIGHT)));
			bean.setBmi(c.getDouble(c.getColumnIndex(BMI)));
			bean.setBodyAge(c.getInt(c.getColumnIndex(BODYAGE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(DATE)));
			bean.setSymptom(c.getString(c.getColumnIndex(BF_SYMPTOM)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	/**
	 * Deletes all rows from the named table without dropping the table.
	 */
	public void deleteTable(String tableName) {
		db.delete(tableName, null, null);
	}

	/**
	 * Clearing instance makes the next getInstance call open a new database handle instead of
	 * returning this closed manager.
	 */
	public void close() {
		closeDB();
		instance = null;
	}

	/**
	 * 复制数据库文件到目标路径
	 *
	 * @param targetfolderpath 目标路径
	 */
	public void copyDB(String targetfolderpath) {
		// Resolves the app's database file by DB_NAME. The copy runs only if the file exists;
		// otherwise the method just logs.
		File dbpath = mContext.getDatabasePath(DB_NAME);
		if (dbpath.exists()) {
			Logger.e("数据库路径 " + dbpath.getAbsolutePath());
			FileUtil.copy(dbpath.getAbsolutePath(), targetfolderpath);
		}else {
			Logger.e("数据库不存在 ");
		}
	}

}
