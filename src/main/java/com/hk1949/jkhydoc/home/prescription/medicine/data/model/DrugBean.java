/*
 * Carries one drug dictionary entry: numeric id, class, code, names, pinyin, picture, spec, units,
 * usual dose amount and unit, manufacturer, indication, view count, two boolean signs and a
 * status. It is plain state behind getters and setters. Only getSpec and getProduceCorporation
 * alter what they return, substituting an empty string when StringUtil.isNull reports the stored
 * value as null; every other getter returns the raw field, which may be null.
 * MedicineDictionaryActivity.addDrugInfo hands a chosen instance back to the launching screen
 * under the extra key "medic".
 */
package com.hk1949.jkhydoc.home.prescription.medicine.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.utils.StringUtil;

public class DrugBean extends DataModel {

    /**
     * drugIdNo is the only numeric value here; the other descriptive values, including viewCount,
     * are kept as Strings, and both boolean signs stay false until set.
     */
    private int drugIdNo;
    private String drugClass;
    private String drugCode;
    private String drugName;
    private String drugPic;
    private String generalName;
    private String pinyin;
    private String spec;
    private String units;
    private String drugUseAmount;
    private String drugUseUnit;
    private String produceCorporation;
    private String indication;
    private String viewCount;
    private boolean carduovascularSign;
    private boolean commonUseSign;
    private String currentStatus;


    public int getDrugIdNo() {
        return drugIdNo;
    }

    public void setDrugIdNo(int drugIdNo) {
        this.drugIdNo = drugIdNo;
    }

    public String getDrugClass() {
        return drugClass;
    }

    public void setDrugClass(String drugClass) {
        this.drugClass = drugClass;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugPic() {
        return drugPic;
    }

    public void setDrugPic(String drugPic) {
        this.drugPic = drugPic;
    }

    public String getGeneralName() {
        return generalName;
    }

    public void setGeneralName(String generalName) {
        this.generalName = generalName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSpec() {
        // Returns "" instead of a null spec so the value can be shown or concatenated directly.
        // The stored field itself is not changed, unlike MonitorDrugUseBeansBean.getDrugUseUnit,
        // which writes the empty string back.
        return StringUtil.isNull(spec) ? "" : spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getDrugUseAmount() {
        return drugUseAmount;
    }

    public void setDrugUseAmount(String drugUseAmount) {
        this.drugUseAmount = drugUseAmount;
    }

    public String getDrugUseUnit() {
        return drugUseUnit;
    }

    public void setDrugUseUnit(String drugUseUnit) {
        this.drugUseUnit = drugUseUnit;
    }

    public String getProduceCorporation() {
        // Uses the same empty-string substitution as getSpec and leaves produceCorporation
        // untouched.
        return StringUtil.isNull(produceCorporation) ? "" : produceCorporation;
    }

    public void setProduceCorporation(String produceCorporation) {
        this.produceCorporation = produceCorporation;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isCarduovascularSign() {
        return carduovascularSign;
    }

    public void setCarduovascularSign(boolean carduovascularSign) {
        this.carduovascularSign = carduovascularSign;
    }

    public boolean isCommonUseSign() {
        return commonUseSign;
    }

    public void setCommonUseSign(boolean commonUseSign) {
        this.commonUseSign = commonUseSign;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }
}
