package com.hk1949.jkhydoc.db;

/**
 * These names must match the columns built in DrugDBHelper.onCreate, which exist only in files
 * created after a change.
 */
public class DrugDBField {
	
	/**
	 * String 药品表名
	 */
	public static final String DRUG_TABLE_NAME = "drug_table" ;
	
	/**
	 * INTEGER
	 * 药品ID
	 */
	public static final String DRUG_ID = "drug_id" ;
	
	/**
	 * VARCHAR
	 * 药品名称
	 */
	public static final String DRUG_NAME = "drug_name" ;
	
	/**
	 * VARCHAR
	 * 药品输入码
	 */
	public static final String DRUG_PINYIN = "drug_pinyin" ;
	
	/**
	 * INTEGER
	 * 药品在表中的位置，默认按ID排序
	 */
	public static final String DRUG_INDEX = "drug_index" ;
	
	/**
	 * VARCHAR
	 * 药品生产厂商
	 */
	public static final String ProduceCorporation = "produce_corporation" ;
	
	/**
	 * VARCHAR
	 * 药品图片路径
	 */
	public static final String DRUG_PIC = "drug_pic" ;
	
	/**
	 * Integer
	 * 此项若为1，则有首字母；若为0，则没有
	 */
	public static final String DRUG_FLAG = "drug_flag" ;
}
