/*
 * Names for a body-fat measurement store: the database file, the table and one string per column.
 * Only constants are declared here, so table creation and queries that use these names are done by
 * other classes.
 */
package com.hk1949.jkhydoc.db;

public class BodyFatDBField {

    public static final String DB_NAME = "bfmeasure.db" ;
    public static final String TABLE_NAME = "BFMEASURE_TABLE" ;
	
	public static final String ID = "ID";// 主键ID
	public static final String PERSON_ID = "PERSON_ID";// 身份证编号
	public static final String DATE = "DATE";// 测量时间
	public static final String WEIGHT = "WEIGHT";// 体重
	public static final String BMI = "BMI";// bmi指数
	public static final String FATPRECENT = "FATPRECENT";// 脂肪率
	public static final String MUSCLEWEIGHT = "MUSCLEWEIGHT";// 肌肉量
	public static final String MOISTUREPRECENTAGE = "MOISTUREPRECENTAGE";// 水含量
	public static final String SKELETONWEIGHT = "SKELETONWEIGHT";// 骨量
	public static final String BASICMETABOLISM = "BASICMETABOLISM";// 基础代谢
	private static final String BFMEASURE = "bfmeasure";// 身体围度参数
	public static final String BODYAGE = "BODYAGE";// 身体年龄
	public static final String BF_SYMPTOM = "BF_SYMPTOM";// 症状
}
