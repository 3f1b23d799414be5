/*
 * Holds one health-education article as a mutable bean: identity and audit fields, the owning
 * doctor, title, body, summary, keyword, source, category, picture URL and view, share and refer
 * counters. Each getter returns its field and each setter overwrites it, with no validation or
 * derived values. Unlike its sibling beans it does not implement Serializable, so it cannot go
 * through Java serialization as is.
 */
package com.hk1949.jkhydoc.discovery.data.bean;

public class HealthEducation {
    /**
     * id
     */
    private String id;
    /**
     * is_new_record
     */
    private boolean isNewRecord;
    /**
     * search
     */
    private String search;
    /**
     * remarks
     */
    private String remarks;
    /**
     * create_date
     */
    private long createDate;
    /**
     * update_date
     */
    private long updateDate;
    /**
     * doctor_id_no
     */
    private String doctorIdNo;
    /**
     * id_list
     */
    private String idList;
    /**
     * serial_no
     */
    private String serialNo;
    /**
     * edu_title
     */
    private String eduTitle;
    /**
     * edu_detail
     */
    private String eduDetail;
    /**
     * modify_datetime
     */
    private String modifyDatetime;
    /**
     * edu_catagory
     */
    private String eduCatagory;
    /**
     * create_datetime
     */
    private long createDatetime;
    /**
     * refer_count
     */
    private int referCount;
    /**
     * view_count
     */
    private int viewCount;
    /**
     * share_count
     */
    private int shareCount;
    /**
     * title_pic_url
     */
    private String titlePicUrl;
    /**
     * These three strings have no field note and, like the others, stay null until set.
     */
    private String eduSummary;
    private String eduKeyword;
    private String eduFrom;

    /**
     * id is a String, so compare ids with equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Under JavaBeans naming this pair exposes the property as newRecord while the field is
     * isNewRecord, so tools that read fields and tools that read accessors see different names.
     */
    public boolean isNewRecord() {
        return isNewRecord;
    }

    /**
     * The bare assignment works because the parameter newRecord does not shadow the field
     * isNewRecord.
     */
    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * createDate, updateDate and createDatetime are all long values passed through untouched; the
     * bean never converts or compares them.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getDoctorIdNo() {
        return doctorIdNo;
    }

    public void setDoctorIdNo(String doctorIdNo) {
        this.doctorIdNo = doctorIdNo;
    }

    /**
     * idList is one String; any list format inside it is neither built nor parsed here.
     */
    public String getIdList() {
        return idList;
    }

    public void setIdList(String idList) {
        this.idList = idList;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getEduTitle() {
        return eduTitle;
    }

    public void setEduTitle(String eduTitle) {
        this.eduTitle = eduTitle;
    }

    public String getEduDetail() {
        return eduDetail;
    }

    public void setEduDetail(String eduDetail) {
        this.eduDetail = eduDetail;
    }

    /**
     * Unlike the other time fields this one is a String, so it cannot be ordered against them
     * without parsing first.
     */
    public String getModifyDatetime() {
        return modifyDatetime;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }

    public String getEduCatagory() {
        return eduCatagory;
    }

    public void setEduCatagory(String eduCatagory) {
        this.eduCatagory = eduCatagory;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    /**
     * The counters are plain ints that start at 0 and accept any value, negatives included;
     * nothing here increments them.
     */
    public int getReferCount() {
        return referCount;
    }

    public void setReferCount(int referCount) {
        this.referCount = referCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getTitlePicUrl() {
        return titlePicUrl;
    }

    public void setTitlePicUrl(String titlePicUrl) {
        this.titlePicUrl = titlePicUrl;
    }

    public String getEduSummary() {
        return eduSummary;
    }

    public void setEduSummary(String eduSummary) {
        this.eduSummary = eduSummary;
    }

    public String getEduKeyword() {
        return eduKeyword;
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
