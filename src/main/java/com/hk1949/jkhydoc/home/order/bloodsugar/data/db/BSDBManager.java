/*
 * Wraps one writable SQLite database, opened through BSDBHelper, as a lazily created singleton,
 * and maps BloodSugarBean objects to and from rows of the table named in BSDBField. Writes go
 * through insert, updateBean, batchInsert and delete, and reads build a fresh bean for each cursor
 * row and close the cursor before returning. After closeDB alone the instance stays cached with a
 * null database. close is therefore the call that also clears the singleton, so the next
 * getInstance opens the database again.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.hk1949.jkhydoc.base.BaseApplication;
import com.hk1949.jkhydoc.home.order.bloodsugar.data.BloodSugarBean;
import com.hk1949.jkhydoc.utils.FileUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BSDBManager extends BSDBField {
	private SQLiteDatabase db;
	private static BSDBManager instance;
	private Context mContext;
	/**
	 * Used only by the two-argument queryAllByPId to turn a millisecond time into a day string.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The context argument is not used; the singleton is always built from the application
	 * instance, so it never keeps a reference to the caller's context.
	 */
	public static BSDBManager getInstance(Context context) {
		if (null == instance) {
			instance = new BSDBManager(BaseApplication.getInstance());
		}
		return instance;
	}

	public BSDBManager(Context context) {
		this.mContext = context;
		BSDBHelper mDBHelper = new BSDBHelper(this.mContext);
		// The database is opened in the constructor, so creating the manager creates or upgrades
		// the file through BSDBHelper at that point.
		db = mDBHelper.getWritableDatabase();
	}

	/**
	 * Runs SQL with no bound arguments; the query methods below build their WHERE clauses by
	 * concatenating int and long values into the text.
	 */
	private Cursor getCursor(String sql) {
		return db.rawQuery(sql, null);
	}

	/**
	 * 获取 Cursor
	 * 
	 * @see SQLiteDatabase#query(String, String[], String, String[], String,
	 *      String, String)
	 */
	public Cursor getCursor(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public void closeDB() {
		db.close();
		db = null;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/**
	 * Marks the transaction successful before ending it, so a transaction opened with
	 * beginTransaction and closed here is committed; this pair offers no rollback.
	 */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 插入对象
	 * 
	 * @param bean
	 * @param personId
	 * @return returnID:返回id
	 */
	public long insert(BloodSugarBean bean, int personId) {
		// Unlike batchInsert, this path also writes CALORIES and EXCEPTIONSIGN, and it takes the
		// row's ID from the bean rather than letting the database assign one.
		ContentValues cv = new ContentValues();
		cv.put(BSDBField.ID, bean.getBsIdNo());
		cv.put(BSDBField.PERSON_ID, personId);
		cv.put(BLOODGLUCOSE, bean.getBloodGlucose());
		cv.put(CALORIES, bean.getCalories());
		cv.put(EXCEPTIONSIGN, bean.getExceptionSign());
		cv.put(FOODEAT, bean.getFoodEat());
		cv.put(INSULINEUSED, bean.getInsulineUsed());
		cv.put(MEASURECONDITION, bean.getMeasureCondition());
		cv.put(MEDICINEUSED, bean.getMedicineUsed());
		cv.put(SPORTAMOUNT, bean.getSportAmount());
		cv.put(SYMPTOM, bean.getSymptom());
		cv.put(MEASUREDATETIME, bean.getMeasureDatetime());
		// Stays -1 when db.insert reports failure or throws, because the exception is caught and
		// discarded, so callers must check for -1.
		long returnID = -1;
		try {
			returnID = db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {

		}

		return returnID;
	}

	/**
	 * 修改单个bean的症状
	 * */
	public void updateBean(BloodSugarBean bean) {
		// Only the SYMPTOM column changes; the row is matched on ID, and the number of rows
		// affected is logged (0 when no row has that ID).
		ContentValues cv = new ContentValues();
		cv.put(SYMPTOM, bean.getSymptom());
		String whereClause = ID + "=?";
		String[] whereArgs = { bean.getBsIdNo() + "" };
		int rows = db.update(TABLE_NAME, cv, whereClause, whereArgs);
		Logger.e("更新影响行数 " + rows);
	}

	/**
	 * 清空表后全部重新插入
	 * */
	public boolean batchInsert(ArrayList<BloodSugarBean> allData, int personId) {
		// Deletes every row in the table, for all persons and not only personId, and then inserts
		// the list, all inside one transaction. With an empty list the table ends up empty and the
		// method returns true. CALORIES and EXCEPTIONSIGN are not in the column list, so those
		// values on the beans are not stored.
		String sql = "INSERT INTO "+TABLE_NAME+" (ID,PERSON_ID,MEASUREDATETIME,BLOODGLUCOSE,MEASURECONDITION,FOODEAT,INSULINEUSED,SPORTAMOUNT,MEDICINEUSED,SYMPTOM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			// One compiled statement is reused for every bean; all ten parameters are rebound on
			// each pass, so nothing carries over from the previous row.
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < allData.size(); i++) {
				BloodSugarBean bean = allData.get(i);
				Logger.e("bean.getBpIdNo() " + bean.getBsIdNo());
				stmt.bindLong(1, bean.getBsIdNo());
				stmt.bindLong(2, personId);
				stmt.bindLong(3, bean.getMeasureDatetime());
				stmt.bindDouble(4, bean.getBloodGlucose());
				stmt.bindLong(5, bean.getMeasureCondition());
				// Null or empty text is bound as "" because SQLiteStatement.bindString does not
				// accept null.
				stmt.bindString(6, TextUtils.isEmpty(bean.getFoodEat()) ? "" : bean.getFoodEat());
				stmt.bindString(7, TextUtils.isEmpty(bean.getInsulineUsed()) ? "" : bean.getInsulineUsed());
				stmt.bindString(8, TextUtils.isEmpty(bean.getSportAmount()) ? "" : bean.getSportAmount());
				stmt.bindString(9, TextUtils.isEmpty(bean.getMedicineUsed()) ? "" : bean.getMedicineUsed());
				stmt.bindString(10, TextUtils.isEmpty(bean.getSymptom()) ? "" : bean.getSymptom());
				// executeInsert returns -1 on failure. Returning false here skips
				// setTransactionSuccessful, so the endTransaction in finally rolls back both the
				// inserts and the earlier delete, and the old rows remain.
				if (stmt.executeInsert() < 0) {
					return false;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Removes the row whose ID equals beanId; when no row matches, nothing happens and no error is
	 * raised.
	 */
	public void delete(int beanId) {
		String whereClause = ID + "=?";
		String[] whereArgs = { String.valueOf(beanId) };
		db.delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * @param personId
	 * @return 根据UID查询所有数据
	 */
	public ArrayList<BloodSugarBean> queryAll(int personId) {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
		// Newest measurement first. The bean's personIdNo is left at 0, and CALORIES and
		// EXCEPTIONSIGN are not read.
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ PERSON_ID + " = " + personId + " ORDER BY "+MEASUREDATETIME+" DESC ");
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			// BLOODGLUCOSE is read as double, so stored values come back at full precision.
			// The other readers read it as float and widen it.
			bean.setBloodGlucose(c.getDouble(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(BSDBField.MEASURECONDITION)));
			bean.setFoodEat(c.getString(c.getColumnIndex(BSDBField.FOODEAT)));
			bean.setInsulineUsed(c.getString(c.getColumnIndex(BSDBField.INSULINEUSED)));
			bean.setSportAmount(c.getString(c.getColumnIndex(BSDBField.SPORTAMOUNT)));
			bean.setMedicineUsed(c.getString(c.getColumnIndex(BSDBField.MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(BSDBField.SYMPTOM)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}
	/** 返回最新数据**/
	public BloodSugarBean queryLast(int personId){
		BloodSugarBean bean = null;
		// Same ordering as queryAll(int) with LIMIT 1, so this returns the newest row for the
		// person, or null when the person has no rows.
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ PERSON_ID + " = " + personId + " ORDER BY "+MEASUREDATETIME+" DESC "+" LIMIT 1");
		if (c.moveToNext()) {
			bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(BSDBField.MEASURECONDITION)));
			bean.setFoodEat(c.getString(c.getColumnIndex(BSDBField.FOODEAT)));
			bean.setInsulineUsed(c.getString(c.getColumnIndex(BSDBField.INSULINEUSED)));
			bean.setSportAmount(c.getString(c.getColumnIndex(BSDBField.SPORTAMOUNT)));
			bean.setMedicineUsed(c.getString(c.getColumnIndex(BSDBField.MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(BSDBField.SYMPTOM)));
		}
		c.close();
		return bean;
	}

	/**
	 * @param personId
	 * @return 根据UID查询指定时间段的数据
	 */
	public ArrayList<BloodSugarBean> queryByDuration(int personId,
			long startTime, long endTime) {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
		// Both bounds are inclusive, so a row timed exactly at startTime or endTime is returned.
		// There is no ORDER BY, so the order of the list is not fixed.
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ PERSON_ID + " = " + personId + " AND " + MEASUREDATETIME
				+ " >= " + startTime + " AND " + MEASUREDATETIME + " <= "
				+ endTime);
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setInsulineUsed(c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setMeasureCondition(c.getInt(c
					.getColumnIndex(MEASURECONDITION)));
			bean.setMeasureDatetime(c.getLong(c
					.getColumnIndex(MEASUREDATETIME)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMedicineUsed(c.getString(c.getColumnIndex(MEDICINEUSED)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	public ArrayList<BloodSugarBean> queryByPage(int personId, int pageNo,
			int pageCount) {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
		// pageNo counts from 1. For example, pageNo 3 with pageCount 10 gives LIMIT 10 OFFSET 20,
		// which is the 21st to 30th newest rows.
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ PERSON_ID + " = " + personId + " ORDER BY "+MEASUREDATETIME+" DESC "
				+ " LIMIT " + pageCount + " OFFSET " + (pageNo - 1)
				* pageCount);
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setInsulineUsed(c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setMeasureCondition(c.getInt(c
					.getColumnIndex(MEASURECONDITION)));
			bean.setMeasureDatetime(c.getLong(c
					.getColumnIndex(MEASUREDATETIME)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMedicineUsed(c.getString(c.getColumnIndex(MEDICINEUSED)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	public BloodSugarBean queryByUserId(int personId) {
		// Without ORDER BY, the row returned for a person with several rows is not fixed. The
		// result is null when the person has none.
		Cursor c = getCursor("SELECT * FROM "+TABLE_NAME+" where PERSON_ID = " + personId);
		BloodSugarBean bean = null;
		if (c.moveToNext()) {
			bean = new BloodSugarBean();
			// personIdNo comes from the argument, not from the row; it is equal to the row's value
			// because of the WHERE clause.
			bean.setPersonIdNo(personId);
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setCalories(c.getFloat(c.getColumnIndex(CALORIES)));
			bean.setExceptionSign(
					c.getString(c.getColumnIndex(EXCEPTIONSIGN)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setInsulineUsed(
					c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(MEASURECONDITION)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setMedicineUsed(
					c.getString(c.getColumnIndex(MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
		}
		c.close();
		return bean;
	}

	public BloodSugarBean querybeanId(int beanIdNo) {
		// Looks up a single row by ID and returns null when none exists; bsIdNo is then taken from
		// the argument.
		Cursor c = getCursor("SELECT * FROM "+TABLE_NAME+" where ID = " + beanIdNo);
		BloodSugarBean bean = null;
		if (c.moveToNext()) {
			bean = new BloodSugarBean();
			bean.setBsIdNo(beanIdNo);
			bean.setPersonIdNo(c.getInt(c.getColumnIndex(PERSON_ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setCalories(c.getFloat(c.getColumnIndex(CALORIES)));
			bean.setExceptionSign(
					c.getString(c.getColumnIndex(EXCEPTIONSIGN)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setInsulineUsed(
					c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(MEASURECONDITION)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setMedicineUsed(
					c.getString(c.getColumnIndex(MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
		}
		c.close();
		return bean;
	}
	
	/**
	 * 查找一周的数据
	 */
	public ArrayList<BloodSugarBean> queryAllByPId(int personId, long weekDayTime) {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();

		// For example, a time falling on the first of March 2024 becomes the text 2024-03-01,
		// which is placed after > in the WHERE clause.
		String dayTime = sdf.format(weekDayTime);
		Cursor c = getCursor("SELECT * FROM " + TABLE_NAME + " where "
				+ PERSON_ID + " = " + personId + " and "+MEASUREDATETIME +" > " + dayTime);
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setCalories(c.getFloat(c.getColumnIndex(CALORIES)));
			bean.setExceptionSign(c.getString(c.getColumnIndex(EXCEPTIONSIGN)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setInsulineUsed(c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setMeasureCondition(c.getInt(c
					.getColumnIndex(MEASURECONDITION)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setMedicineUsed(c.getString(c.getColumnIndex(MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMeasureDatetime(c.getLong(c
					.getColumnIndex(MEASUREDATETIME)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	/**
	 * @param personId
	 * @return 根据UID查询所有数据
	 */
	public ArrayList<BloodSugarBean> queryAllByPId(int personId) {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
		// Unordered, and it reads CALORIES and EXCEPTIONSIGN, unlike queryAll(int); personIdNo is
		// left at 0 on each bean.
		Cursor c = getCursor("SELECT * FROM "+TABLE_NAME+" where PERSON_ID = " + personId);
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setCalories(c.getFloat(c.getColumnIndex(CALORIES)));
			bean.setExceptionSign(
					c.getString(c.getColumnIndex(EXCEPTIONSIGN)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setInsulineUsed(
					c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(MEASURECONDITION)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setMedicineUsed(
					c.getString(c.getColumnIndex(MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	/**
	 * @return 查询所有数据
	 */
	
	public ArrayList<BloodSugarBean> queryAll() {
		ArrayList<BloodSugarBean> beans = new ArrayList<BloodSugarBean>();
		// Spans every person in the table, so here personIdNo is read from each row.
		Cursor c = getCursor("SELECT * FROM "+TABLE_NAME);
		while (c.moveToNext()) {
			BloodSugarBean bean = new BloodSugarBean();
			bean.setBsIdNo(c.getInt(c.getColumnIndex(ID)));
			bean.setPersonIdNo(c.getInt(c.getColumnIndex(PERSON_ID)));
			bean.setBloodGlucose(c.getFloat(c.getColumnIndex(BLOODGLUCOSE)));
			bean.setCalories(c.getFloat(c.getColumnIndex(CALORIES)));
			bean.setExceptionSign(
					c.getString(c.getColumnIndex(EXCEPTIONSIGN)));
			bean.setFoodEat(c.getString(c.getColumnIndex(FOODEAT)));
			bean.setInsulineUsed(
					c.getString(c.getColumnIndex(INSULINEUSED)));
			bean.setMeasureCondition(c.getInt(c.getColumnIndex(MEASURECONDITION)));
			bean.setSportAmount(c.getString(c.getColumnIndex(SPORTAMOUNT)));
			bean.setMedicineUsed(
					c.getString(c.getColumnIndex(MEDICINEUSED)));
			bean.setSymptom(c.getString(c.getColumnIndex(SYMPTOM)));
			bean.setMeasureDatetime(c.getLong(c.getColumnIndex(MEASUREDATETIME)));
			beans.add(bean);
		}
		c.close();
		return beans;
	}

	/**
	 * 删除指定的table
	 */
	public void deleteTable(String tableName) {
		// Removes all rows of the named table while keeping the table itself; any table in this
		// database can be named.
		db.delete(tableName, null, null);
	}

	// 关闭该数据库并清除单例
	public void close() {
		// closeDB runs first and then the singleton is cleared, so the next getInstance builds a
		// new manager with a freshly opened database.
		closeDB();
		instance = null;
	}

	/**
	 * 拷贝数据库文件
	 * 
	 * @param dstPath
	 */
	public void copyDB(String dstPath) {
		// The file is found through the context's database directory under DB_NAME. When it is
		// missing, the method only logs and copies nothing.
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			Logger.e("数据库路径 " + dbFile.getAbsolutePath());
			FileUtil.copy(dbFile.getAbsolutePath(), dstPath);
		} else {
			Logger.e("数据库不存在 ");
		}
	}
}
