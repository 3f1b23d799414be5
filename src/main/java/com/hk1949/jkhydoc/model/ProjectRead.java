/*
 * Plain mutable record whose every field is a String, each read and written through one
 * getter/setter pair with no validation, trimming or conversion. Limits, counts, flags and times
 * that look numeric or boolean are kept as text, so any comparison, arithmetic or parsing is left
 * to the caller. Every field starts as null and stays null until its setter is called, so callers
 * should treat null as "not supplied" rather than as a default value.
 */
package com.hk1949.jkhydoc.model;

public class ProjectRead {
    private String physicalItemClass;
    private String physicalItemName;
    private String physicalItemCode;
    private String physicalItemIdNo;
    private String templateIdNo;
    private String physicalItemDesc;
    private String pinyin;
    private String physicalItemUnit;
    private String limitSex;
    private String physicalItemStyle;
    private String resultType;
    /**
     * Lower and upper reference bounds are independent strings: nothing checks that both are set,
     * that they parse as numbers, or that lower is not above upper. A reader comparing a result
     * against them must parse each one and handle null or non-numeric text itself.
     */
    private String refereneceLower;
    private String referenceUpper;
    /**
     * The danger bounds follow the same rules as the reference bounds. The class does not tie them
     * together, so a danger range narrower than the reference range is stored as given.
     */
    private String dangerLower;
    private String dangerUpper;
    private String normalResult;
    private String lowerPrompt;
    private String highPrompt;
    private String serialNo;
    private String importantSign;
    private String physicalPicPath;
    private String exceptionSign;
    /**
     * Kept as text rather than int, so incrementing or sorting by it needs a parse step and a null
     * check first.
     */
    private String viewCount;//浏览次数
    private String appraiseCount;//评论次数
    private String auditor;
    /**
     * The time is held as an opaque string whose format is whatever the setter received; this
     * class never parses or compares it.
     */
    private String auditTime;
    private String currentStatus;
    private String modifyPerson;
    private String modifyDate;

    /**
     * Accessors for the id come first, out of field order; the order of members has no effect on
     * behaviour.
     */
    public String getPhysicalItemIdNo() {
        return physicalItemIdNo;
    }

    public void setPhysicalItemIdNo(String physicalItemIdNo) {
        this.physicalItemIdNo = physicalItemIdNo;
    }

    public String getPhysicalItemClass() {
        return physicalItemClass;
    }

    public void setPhysicalItemClass(String physicalItemClass) {
        this.physicalItemClass = physicalItemClass;
    }

    public String getPhysicalItemCode() {
        return physicalItemCode;
    }

    public void setPhysicalItemCode(String physicalItemCode) {
        this.physicalItemCode = physicalItemCode;
    }

    public String getPhysicalItemName() {
        return physicalItemName;
    }

    public void setPhysicalItemName(String physicalItemName) {
        this.physicalItemName = physicalItemName;
    }

    public String getTemplateIdNo() {
        return templateIdNo;
    }

    public void setTemplateIdNo(String templateIdNo) {
        this.templateIdNo = templateIdNo;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPhysicalItemDesc() {
        return physicalItemDesc;
    }

    public void setPhysicalItemDesc(String physicalItemDesc) {
        this.physicalItemDesc = physicalItemDesc;
    }

    public String getPhysicalItemUnit() {
        return physicalItemUnit;
    }

    public void setPhysicalItemUnit(String physicalItemUnit) {
        this.physicalItemUnit = physicalItemUnit;
    }

    public String getLimitSex() {
        return limitSex;
    }

    public void setLimitSex(String limitSex) {
        this.limitSex = limitSex;
    }

    public String getPhysicalItemStyle() {
        return physicalItemStyle;
    }

    public void setPhysicalItemStyle(String physicalItemStyle) {
        this.physicalItemStyle = physicalItemStyle;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * The accessor names follow the field's spelling exactly. Renaming the field or either method
     * changes the property name that any name-based mapping of this bean would see.
     */
    public String getRefereneceLower() {
        return refereneceLower;
    }

    public void setRefereneceLower(String refereneceLower) {
        this.refereneceLower = refereneceLower;
    }

    public String getReferenceUpper() {
        return referenceUpper;
    }

    public void setReferenceUpper(String referenceUpper) {
        this.referenceUpper = referenceUpper;
    }

    public String getDangerLower() {
        return dangerLower;
    }

    public void setDangerLower(String dangerLower) {
        this.dangerLower = dangerLower;
    }

    public String getDangerUpper() {
        return dangerUpper;
    }

    public void setDangerUpper(String dangerUpper) {
        this.dangerUpper = dangerUpper;
    }

    public String getNormalResult() {
        return normalResult;
    }

    public void setNormalResult(String normalResult) {
        this.normalResult = normalResult;
    }

    public String getLowerPrompt() {
        return lowerPrompt;
    }

    public void setLowerPrompt(String lowerPrompt) {
        this.lowerPrompt = lowerPrompt;
    }

    public String getHighPrompt() {
        return highPrompt;
    }

    public void setHighPrompt(String highPrompt) {
        this.highPrompt = highPrompt;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getImportantSign() {
        return importantSign;
    }

    public void setImportantSign(String importantSign) {
        this.importantSign = importantSign;
    }

    public String getExceptionSign() {
        return exceptionSign;
    }

    public void setExceptionSign(String exceptionSign) {
        this.exceptionSign = exceptionSign;
    }

    public String getPhysicalPicPath() {
        return physicalPicPath;
    }

    public void setPhysicalPicPath(String physicalPicPath) {
        this.physicalPicPath = physicalPicPath;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * Stores the given text as is, so a value such as "12" and one such as "twelve" are both
     * accepted.
     */
    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(String appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getModifyPerson() {
        return modifyPerson;
    }

    public void setModifyPerson(String modifyPerson) {
        this.modifyPerson = modifyPerson;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    /**
     * Like every setter here, this is a direct assignment: passing null clears the field, and
     * nothing else is updated alongside it.
     */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }
}
