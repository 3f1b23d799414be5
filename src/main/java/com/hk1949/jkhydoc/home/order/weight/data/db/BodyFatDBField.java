/*
 * Holds the names of the body-fat measurement database file, its table and its columns.
 * BodyFatDBManager extends this class so that its SQL can use these names without a class prefix.
 */
package com.hk1949.jkhydoc.home.order.weight.data.db;

public class BodyFatDBField {
	/**
	 * Base name that DB_NAME is built from; copyDB looks up the resulting "bfmeasure.db" file
	 * through getDatabasePath.
	 */
	private static final String BFMEASURE = "bfmeasure";
	/** 表名称 */
	public static final String TABLE_NAME = "BFMEASURE_TABLE";
	/** 数据库名称 */
	public static final String DB_NAME = BFMEASURE + ".db";
	public static final String ID = "ID";
	public static final String PERSON_ID = "PERSON_ID";
	public static final String WEIGHT = "WEIGHT";
	public static final String FATPRECENT = "FATPRECENT";
	public static final String MOISTUREPRECENTAGE = "MOISTUREPRECENTAGE";
	public static final String MUSCLEWEIGHT = "MUSCLEWEIGHT";
	public static final String BASICMETABOLISM = "BASICMETABOLISM";
	public static final String SKELETONWEIGHT = "SKELETONWEIGHT";
	public static final String BMI = "BMI";
	public static final String BODYAGE = "BODYAGE";
	public static final String BF_SYMPTOM = "BF_SYMPTOM";
	/** 测量时间戳 */
	public static final String DATE = "DATE";

}
