/*
 * Reads the disease table in disease.db and returns counts, a first-letter map and single diseases
 * as DiseaseBean objects. It opens the file directly with openOrCreateDatabase rather than through
 * DiseaseDBHelper, so no table is created here and every query expects the table to exist already.
 * The column names are inherited from DiseaseDBField.
 */
package com.hk1949.jkhydoc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hk1949.jkhydoc.discovery.data.bean.DiseaseBean;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.HashMap;

public class DiseaseDBManager extends DiseaseDBField {
	
    private SQLiteDatabase db = null;

    
    public DiseaseDBManager(Context context) {
    	db = context.openOrCreateDatabase(DiseaseDBHelper.DB_NAME, Context.MODE_PRIVATE, null);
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
	 * 获取数据库中所有数据的数量
	 * 
	 */
	public int getTotalCount() {
		int count = -1;
		
		StringBuilder sql = new StringBuilder() ;
		sql.append("SELECT ").append("COUNT(*)").append(" AS TOTALCOUNT FROM ")
		.append(DISEASE_TABLE_NAME) ;
		Cursor c = getCursor(sql.toString());
		if (c.moveToNext()) {
			String sCount = c.getString(c.getColumnIndex("TOTALCOUNT"));
			count = Integer.parseInt(sCount);
			c.close();
		} else {
			c.close();
		}
		
		return count;
	}
	
	/**
	 * 建立索引
	 */
	public HashMap<String, Integer> queryFirstSectionSet() {
		// Maps the first pinyin character of each row with flag 1 to that row's stored index; rows
		// are read in pinyin order, so a later row with the same first character overwrites an
		// earlier one. For rows "aa" with index 0 and "ab" with index 3, "a" maps to 3. A null or
		// empty pinyin in such a row makes charAt throw.
		HashMap<String, Integer> indexs = new HashMap<>();
		
		StringBuilder sql = new StringBuilder() ;
		sql.append("select ").append(DISEASE_PINYIN).append(",").append(DISEASE_INDEX)
		.append(" from ").append(DISEASE_TABLE_NAME)
		.append(" where ").append(DISEASE_FLAG).append(" = 1")
		.append(" order by ").append(DISEASE_PINYIN);
		Cursor c = getCursor(sql.toString());
		while(c.moveToNext()) {
			String pinyin = c.getString(c.getColumnIndex(DISEASE_PINYIN));
			int index = c.getInt(c.getColumnIndex(DISEASE_INDEX));
			char first = pinyin.charAt(0);
			String firstSection = String.valueOf(first);
			indexs.put(firstSection, index);
			Logger.e("char " + firstSection + " , index " + index);
		}
		c.close();
		
		return indexs;
	}

	public DiseaseBean queryDiseaseByIndex(int position) {
		DiseaseBean diseaseBean = null ;
		
		StringBuilder sql = new StringBuilder() ;
		// LIMIT position,1 skips position rows in pinyin order and takes the next one, so position
		// 0 gives the first disease; null is returned past the end.
		sql.append("SELECT * FROM ").append(DISEASE_TABLE_NAME)
		.append(" order by ").append(DISEASE_PINYIN)
		.append(" LIMIT ").append(position).append(",").append("1");
		
		Cursor c = getCursor(sql.toString());
		if (c.moveToNext()) {
			diseaseBean = new DiseaseBean() ;
			diseaseBean.setPhoInputCode(c.getString(c.getColumnIndex(DISEASE_PINYIN)));
			diseaseBean.setDiseaseIdNo(c.getInt(c.getColumnIndex(DISEASE_ID)));
			diseaseBean.setDiseaseName(c.getString(c.getColumnIndex(DISEASE_NAME)));
		}
		c.close();
		return diseaseBean;
	}

	public DiseaseBean queryDiseaseByDefaultIndex(int position) {
		DiseaseBean diseaseBean = null ;
		
		StringBuilder sql = new StringBuilder() ;
		// Unlike queryDiseaseByIndex, this matches the stored disease_index value, not a row
		// position in pinyin order.
		sql.append("SELECT * FROM ").append(DISEASE_TABLE_NAME)
		.append(" where ").append(DISEASE_INDEX).append(" = ").append(position) ;
		Cursor c = getCursor(sql.toString());
		if (c.moveToNext()) {
			diseaseBean = new DiseaseBean() ;
			diseaseBean.setPhoInputCode(c.getString(c.getColumnIndex(DISEASE_PINYIN)));
			diseaseBean.setDiseaseIdNo(c.getInt(c.getColumnIndex(DISEASE_ID)));
			diseaseBean.setDiseaseName(c.getString(c.getColumnIndex(DISEASE_NAME)));
		}
		c.close();
		return diseaseBean ;
	}

    public void close() {
        db.close();
    }
}
