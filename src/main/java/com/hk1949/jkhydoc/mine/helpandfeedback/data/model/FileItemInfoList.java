/*
 * Data model for a single test item from a test file, linked to its file and patient by integer
 * ids. It holds reference bounds and prompts as text, and carries two result fields, one text and
 * one numeric. The boolean type flag picks which of the two result fields applies. Fields are
 * public and also have plain getters and setters.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;

public class FileItemInfoList extends DataModel {

    /**
     * Fixed serialization version for this model class.
     */
    private static final long serialVersionUID = 1L;

    /**数值型-自增标识*/
    public int autoIdNo;

    /**数值型-检验文件标识*/
    public int fileIdNo;

    /**数值型-患者身份标识*/
    public int personIdNo;

    /**字符型-检验项目名称*/
    public String itemName;

    /**字符型-计量单位*/
    public String itemUnit;

    /**字符型-参考范围下限*/
    public String referenceLower;

    /**字符型-参考范围上限*/
    public String referenceUpper;

    /**字符型-参考范围*/
    public String referenceScope;

    /**字符型-结果提示*/
    public String resultPrompt;

    /**字符型-阳性标识提示*/
    public String positiveSign;

    /**字符型-定性结果*/
    public String qualitativeResult;

    /**数值型-定量结果*/
    public double quantityResult;

    /**定量结果-true；定性结果-false*/
    public boolean reusltType;

    /**
     * The integer ids read 0 by Java default when never set, and that cannot be told apart from a
     * real id of 0.
     */
    public int getAutoIdNo() {
        return autoIdNo;
    }

    public void setAutoIdNo(int autoIdNo) {
        this.autoIdNo = autoIdNo;
    }

    public int getFileIdNo() {
        return fileIdNo;
    }

    public void setFileIdNo(int fileIdNo) {
        this.fileIdNo = fileIdNo;
    }

    public int getPersonIdNo() {
        return personIdNo;
    }

    public void setPersonIdNo(int personIdNo) {
        this.personIdNo = personIdNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    /**
     * The lower and upper bounds are strings, so comparing quantityResult with them first means
     * parsing them as numbers.
     */
    public String getReferenceLower() {
        return referenceLower;
    }

    public void setReferenceLower(String referenceLower) {
        this.referenceLower = referenceLower;
    }

    public String getReferenceUpper() {
        return referenceUpper;
    }

    public void setReferenceUpper(String referenceUpper) {
        this.referenceUpper = referenceUpper;
    }

    public String getReferenceScope() {
        return referenceScope;
    }

    public void setReferenceScope(String referenceScope) {
        this.referenceScope = referenceScope;
    }

    public String getResultPrompt() {
        return resultPrompt;
    }

    public void setResultPrompt(String resultPrompt) {
        this.resultPrompt = resultPrompt;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    public void setPositiveSign(String positiveSign) {
        this.positiveSign = positiveSign;
    }

    public String getQualitativeResult() {
        return qualitativeResult;
    }

    public void setQualitativeResult(String qualitativeResult) {
        this.qualitativeResult = qualitativeResult;
    }

    /**
     * Read this flag before picking a result field: on the numeric side, quantityResult is 0.0 by
     * default even when no value was given.
     */
    public boolean isReusltType() {
        return reusltType;
    }

    public void setReusltType(boolean reusltType) {
        this.reusltType = reusltType;
    }

    /**
     * A double, so a qualitative item still shows 0.0 here unless something sets it.
     */
    public double getQuantityResult() {
        return quantityResult;
    }

    public void setQuantityResult(double quantityResult) {
        this.quantityResult = quantityResult;
    }
}
