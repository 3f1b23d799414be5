/*
 * Plain record of one case entry, held entirely in public fields.
 */
package com.hk1949.jkhydoc.model;

public class CaseBean {
	public String casePic;// 病例图片
	public String caseTitle;
	public long publishData;
	public String caseOrganization;// 机构
	public int caseIdNo;
}
