package com.hk1949.jkhydoc.model;

public class DocumentItem {
	public String author;// 作者
	public long publishDate;// 发表时间
	public String docTitle;// 文献标题
	public String organization;// 机构
	/**
	 * The year is kept as a string, apart from the numeric publishDate. Nothing keeps the two
	 * consistent.
	 */
	public String pubYear;// 发表年份
	public String docAbstract;// 摘要

	public String docPath;// 文献路径
	public int docIdNo;

}
