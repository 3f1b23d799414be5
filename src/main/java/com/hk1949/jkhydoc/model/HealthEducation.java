/*
 * Holds one health-education article: title, body, summary, keywords, category, cover image URL,
 * source code and author doctor id, with view, share and reference counters, plus an id, a
 * new-record flag, search text, remarks and several timestamps. It does not implement
 * Serializable, and it keeps its ids, including doctorIdNo, as Strings.
 */
package com.hk1949.jkhydoc.model;

public class HealthEducation {
	private String id;
	/**
	 * The accessors are isNewRecord and setNewRecord, so JavaBean introspection exposes this as a
	 * property named newRecord.
	 */
	private boolean isNewRecord;
	private String search;
	private String remarks;
	/**
	 * createDate and createDatetime are separate longs; setting one leaves the other unchanged.
	 */
	private long createDate;
	private long updateDate;
	/**
	 * A String here, while DoctorService and Check hold doctorIdNo as an int, so matching across
	 * them needs a conversion.
	 */
	private String doctorIdNo;
	/**
	 * One String, not a collection; this class does no splitting or parsing of it.
	 */
	private String idList;
	private String serialNo;
	private String eduTitle;
	private String eduDetail;
	/**
	 * A String, unlike the long createDate, updateDate and createDatetime, so comparing it with
	 * them needs parsing first.
	 */
	private String modifyDatetime;
	private String eduCatagory;
	private long createDatetime;
	/**
	 * The counters have no increment methods; callers replace the whole value through the setters.
	 */
	private int referCount;
	private int viewCount;
	private int shareCount;
	private String titlePicUrl;
	private String eduSummary;
	private String eduKeyword;
	/**
	 * setEduFrom accepts any String; nothing here limits it to the two codes listed on the field.
	 */
	private String eduFrom;// 健康教育来源，新建0000，转载1111

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isNewRecord() {
		return this.isNewRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.isNewRecord = newRecord;
	}

	public String getSearch() {
		return this.search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getRemarks() {
		return this.remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public long getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getUpdateDate() {
		return this.updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public String getDoctorIdNo() {
		return this.doctorIdNo;
	}

	public void setDoctorIdNo(String doctorIdNo) {
		this.doctorIdNo = doctorIdNo;
	}

	public String getIdList() {
		return this.idList;
	}

	public void setIdList(String idList) {
		this.idList = idList;
	}

	public String getSerialNo() {
		return this.serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getEduTitle() {
		return this.eduTitle;
	}

	public void setEduTitle(String eduTitle) {
		this.eduTitle = eduTitle;
	}

	public String getEduDetail() {
		return this.eduDetail;
	}

	public void setEduDetail(String eduDetail) {
		this.eduDetail = eduDetail;
	}

	public String getModifyDatetime() {
		return this.modifyDatetime;
	}

	public void setModifyDatetime(String modifyDatetime) {
		this.modifyDatetime = modifyDatetime;
	}

	public String getEduCatagory() {
		return this.eduCatagory;
	}

	public void setEduCatagory(String eduCatagory) {
		this.eduCatagory = eduCatagory;
	}

	public long getCreateDatetime() {
		return this.createDatetime;
	}

	public void setCreateDatetime(long createDatetime) {
		this.createDatetime = createDatetime;
	}

	public int getReferCount() {
		return this.referCount;
	}

	public void setReferCount(int referCount) {
		this.referCount = referCount;
	}

	public int getViewCount() {
		return this.viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getShareCount() {
		return this.shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public String getTitlePicUrl() {
		return this.titlePicUrl;
	}

	public void setTitlePicUrl(String titlePicUrl) {
		this.titlePicUrl = titlePicUrl;
	}

	public String getEduSummary() {
		return this.eduSummary;
	}

	public void setEduSummary(String eduSummary) {
		this.eduSummary = eduSummary;
	}

	public String getEduKeyword() {
		return this.eduKeyword;
	}

	public void setEduKeyword(String eduKeyword) {
		this.eduKeyword = eduKeyword;
	}

	public String getEduFrom() {
		return eduFrom;
	}

	public void setEduFrom(String eduFrom) {
		this.eduFrom = eduFrom;
	}

}
