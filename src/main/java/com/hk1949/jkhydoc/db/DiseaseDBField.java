/*
 * Names of the disease table and its five columns, shared by DiseaseDBHelper, which creates the
 * table, and DiseaseDBManager, which queries it.
 */
package com.hk1949.jkhydoc.db;

public class DiseaseDBField {
	public static final String DISEASE_TABLE_NAME = "disease_table" ;
	
	public static final String DISEASE_ID = "disease_id" ;
	
	public static final String DISEASE_NAME = "disease_name" ;
	
	public static final String DISEASE_PINYIN = "disease_pinyin" ;
	
	public static final String DISEASE_INDEX = "disease_index" ;
	
	public static final String DISEASE_FLAG = "disease_flag" ;
}
