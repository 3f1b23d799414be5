/*
 * Names the database file, the table and every column of the blood sugar store; BSDBManager
 * extends this class so it can use the names unqualified, and copyDB uses DB_NAME to find the file
 * on disk.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.data.db;

public class BSDBField {
	public final static String DB_NAME = "bsmeasure.db";
	public final static String TABLE_NAME = "BSMEASURE_TABLE";//表名
	public final static String ID = "ID";//血糖测量ID号
	public final static String PERSON_ID = "PERSON_ID";//用户ID号
	public final static String BLOODGLUCOSE = "BLOODGLUCOSE";//血糖值
	public final static String CALORIES = "CALORIES";//热量
	public final static String EXCEPTIONSIGN = "EXCEPTIONSIGN";//异常标志
	public final static String FOODEAT = "FOODEAT";//食物
	public final static String INSULINEUSED = "INSULINEUSED";//胰岛素用量
	public final static String MEASURECONDITION = "MEASURECONDITION";//测量状态
	public final static String SPORTAMOUNT = "SPORTAMOUNT";//运动量
	public final static String MEDICINEUSED = "MEDICINEUSED";//用药情况
	public final static String SYMPTOM = "SYMPTOM";//症状
	public final static String MEASUREDATETIME = "MEASUREDATETIME";//测量日期
	private final static String BSMEASURE = "bsmeasure";
}
