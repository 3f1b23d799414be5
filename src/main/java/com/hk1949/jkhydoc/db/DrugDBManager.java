/*
 * Opens the app-private SQLite database drug.db when constructed and reads drug_table through raw
 * SQL or the query helper. It returns the row count, a map from each first pinyin letter to a drug
 * index, and a single drug by index as a DrugBean. The handle stays open until closeDB or close is
 * called, and every read needs it open.
 */
package com.hk1949.jkhydoc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hk1949.jkhydoc.discovery.data.bean.DrugBean;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.HashMap;

public class DrugDBManager {
	
	private Context mContext;
	private SQLiteDatabase db;
	
	public DrugDBManager(Context context){
		mContext = context;
		db = context.openOrCreateDatabase("drug.db", 
				Context.MODE_PRIVATE, null);
	}
	
	private Cursor getCursor(String sql){
		Cursor cursor = db.rawQuery(sql,null);
		return cursor;
	}
	
	public Cursor getCursor(String table, String[] colums, String selection, String selectArgs[], String groupBy,
			String having, String orderBy){
		return db.query(table, colums, selection, selectArgs, groupBy, having, orderBy);
	}
	
	
	public void closeDB(){
		db.close();
	}
	
	/**
	 * Returns -1 when the count query yields no row; the count is read as text and then parsed to
	 * int.
	 */
	public int getTotalCount(){
		String countSql = "SELECT COUNT(*) AS TOTALCOUNT FROM drug_table";
		Cursor cursor = getCursor(countSql);
		int result = -1;
		if (cursor.moveToNext()) {
			String totalCount = cursor.getString(cursor.getColumnIndex("TOTALCOUNT"));
			result = Integer.parseInt(totalCount);
			cursor.close();
		} else {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Rows arrive in pinyin order and put overwrites earlier entries, so each letter keeps the
	 * index of the last flagged row that starts with it: rows a→3 then an→7 leave a→7. Each
	 * flagged row needs a non-empty pinyin for charAt(0).
	 */
	public HashMap<String, Integer> queryFirstSectionSet(){
		HashMap<String, Integer> indexs = new HashMap<String, Integer>();
		Cursor cursor = getCursor("select drug_pinyin,drug_index from drug_table where drug_flag = 1 order by drug_pinyin");
		while (cursor.moveToNext()) {
			String pinyin = cursor.getString(cursor.getColumnIndex("drug_pinyin"));
			int index = cursor.getInt(cursor.getColumnIndex("drug_index"));
			String firstSection = String.valueOf(pinyin.charAt(0));
			indexs.put(firstSection, index);
			Logger.e("char " + firstSection + " , index " + index);
		}
		cursor.close();
		return indexs;
	}
	
	/**
	 * Returns null when no row has that drug_index; otherwise the bean is filled from the first
	 * matching row only.
	 */
	public DrugBean queryDrugByDefaultIndex(int position){
		Cursor cursor = getCursor("SELECT * FROM drug_table where drug_index = " + position);
		DrugBean bean  = null;
		if(cursor.moveToNext()) {
			bean = new DrugBean();
			bean.setPinyin(cursor.getString(cursor.getColumnIndex("drug_pinyin")));
			bean.setDrugIdNo(cursor.getInt(cursor.getColumnIndex("drug_id")));
			bean.setDrugName(cursor.getString(cursor.getColumnIndex("drug_name")));
			bean.setProduceCorporation(cursor.getString(cursor.getColumnIndex("produce_corporation")));
			bean.setDrugPic(cursor.getString(cursor.getColumnIndex("drug_pic")));
		}
		cursor.close();
		return bean;
	}
	
	public void close(){
		db.close();
	}
	
}
