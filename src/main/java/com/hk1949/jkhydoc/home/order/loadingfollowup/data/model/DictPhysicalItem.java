/*
 * Serializable data model for one examination item inside a group: identity codes and ids, display
 * settings, reference range, and the entered result held as qualitative text or a Double quantity.
 * Identity is the pair of group code and item code, used by equals and hashCode, so
 * PhysicalDataHolder's set treats items with the same pair as one. InputBusiness reads the two
 * result fields to decide whether the item has been entered.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import com.hk1949.jkhydoc.utils.ObjectUtil;

import java.io.Serializable;

public class DictPhysicalItem implements Serializable {
    String itemGroupCode;
    String itemCode;
    String clinicalType;
    String serialNo;
    String itemDescrible;

    int groupIdNo;
    int itemIdNo;

    String clinicalName;
    String itemGroupName;

    public String getQualitativeResult() {
        return qualitativeResult;
    }

    public void setQualitativeResult(String qualitativeResult) {
        this.qualitativeResult = qualitativeResult;
    }

    public String getSummarySign() {
        return summarySign;
    }

    public void setSummarySign(String summarySign) {
        this.summarySign = summarySign;
    }

    public String getResultPrompt() {
        return resultPrompt;
    }

    public void setResultPrompt(String resultPrompt) {
        this.resultPrompt = resultPrompt;
    }

    String resultPrompt;

    /**
     * Defaults to an empty string, unlike the reference bounds, which start null.
     */
    String referenceScope = "";

    /**
     * Read by both isResultType and getResultType, which return this same field.
     */
    boolean resultType;

    String referenceLower;
    String referenceUpper;

    String limitSex;
    String itemName;
    String exceptionSign;
    String units; //项目结果单位

    //本地录入项目自增长ID
    int localAutoIdNo = -1;


	String showStyle;
    String showValueSet;

    //检验结论
    private String qualitativeResult;
    String summarySign;

    //如果是数字类的
    private Double quantityResult;

    /**
     * Nested dictionary entry with its own showStyle, separate from this item's showStyle field;
     * null until set.
     */
    private ItemDict itemDict;

    public String getReferenceScope() {
        return referenceScope;
    }
    public void setReferenceScope(String referenceScope) {
        this.referenceScope = referenceScope;
    }

    public boolean isResultType() {
        return resultType;
    }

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

    public boolean getResultType() {
		return resultType;
	}

	public void setResultType(boolean resultType) {
		this.resultType = resultType;
	}

	public String getExceptionSign() {
		return exceptionSign;
	}

	public void setExceptionSign(String exceptionSign) {
		this.exceptionSign = exceptionSign;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public int getLocalAutoIdNo() {
		return localAutoIdNo;
	}

	public void setLocalAutoIdNo(int localAutoIdNo) {
		this.localAutoIdNo = localAutoIdNo;
	}

    public String getItemGroupName() {
        return itemGroupName;
    }

    public void setItemGroupName(String itemGroupName) {
        this.itemGroupName = itemGroupName;
    }

    public String getClinicalName() {
        return clinicalName;
    }

    public void setClinicalName(String clinicalName) {
        this.clinicalName = clinicalName;
    }

    public String getItemGroupCode() {
		return itemGroupCode;
	}

	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public String getShowValueSet() {
		return showValueSet;
	}

	public void setShowValueSet(String showValueSet) {
		this.showValueSet = showValueSet;
	}

	public String getShowStyle() {
		return showStyle;
	}

	public void setShowStyle(String showStyle) {
		this.showStyle = showStyle;
	}

	public String getClinicalType() {
		return clinicalType;
	}

	public void setClinicalType(String clinicalType) {
		this.clinicalType = clinicalType;
	}

	public int getGroupIdNo() {
		return groupIdNo;
	}

	public void setGroupIdNo(int groupIdNo) {
		this.groupIdNo = groupIdNo;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemDescrible() {
		return itemDescrible;
	}

	public void setItemDescrible(String itemDescrible) {
		this.itemDescrible = itemDescrible;
	}

	public int getItemIdNo() {
		return itemIdNo;
	}

	public void setItemIdNo(int itemIdNo) {
		this.itemIdNo = itemIdNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getLimitSex() {
		return limitSex;
	}

	public void setLimitSex(String limitSex) {
		this.limitSex = limitSex;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public void setQuantityResult(Double quantityResult) {
		this.quantityResult = quantityResult;
	}

	public Double getQuantityResult() {
		return quantityResult;
	}

    /**
     * Compares group code and item code through ObjectUtil.equals; results, names and ids take no
     * part, so an item with a result equals the same item without one.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DictPhysicalItem)) return false;

        DictPhysicalItem d = (DictPhysicalItem)o;

        boolean eq = ObjectUtil.equals(itemGroupCode,d.itemGroupCode) && ObjectUtil.equals(itemCode,d.itemCode);

        return eq;
    }

    @Override
    public int hashCode() {
        // Hashes the joined text of group code, colon and item code; e.g. group "G1" and item "I2"
        // hash the string "G1:I2", and a null part becomes the text "null", so no null check is
        // needed here.
        return (itemGroupCode+":"+itemCode).hashCode();
    }

    public String toString() {
        // Line format written by PhysicalDataHolder's log: group code and name, item code and
        // name, then quantity and qualitative result in parentheses, e.g. "G1:Blood  -  I2:Sugar
        // -  (5.6,null)".
        return itemGroupCode + ":" + itemGroupName + "  -  " + itemCode + ":" + itemName + "  -  (" + quantityResult + "," + qualitativeResult + ")";
    }

    public ItemDict getItemDict() {
        return itemDict;
    }

    public void setItemDict(ItemDict itemDict) {
        this.itemDict = itemDict;
    }

    /**
     * Implements Serializable so that an item holding one can still be serialized as a whole.
     */
    public static class ItemDict implements Serializable {
         private String showStyle;

        public String getShowStyle() {
            return showStyle;
        }

        public void setShowStyle(String showStyle) {
            this.showStyle = showStyle;
        }
    }
}
