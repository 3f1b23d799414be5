/*
 * Serializable data model for one examination group: group code and name, clinical type and name,
 * a conclusion text with remark and summary sign, and two item lists. Equality and hash code
 * depend only on itemGroupCode, so two instances with the same code but different names are one
 * group in sets and map keys, which InputBusiness.classifyByGroup relies on to build one group per
 * distinct code.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.data.model;

import com.hk1949.jkhydoc.utils.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class DictPhysicalGroup implements Serializable{
    String clinicalType;
    String itemGroupCode;
    String itemGroupName;

    int groupIdNo;
    private String clinicalName;


    /**
     * Both item lists start null; the getters return the stored list itself, so callers share it
     * and see each other's changes.
     */
    ArrayList<DictPhysicalItem> resultItems;

    ArrayList<DictPhysicalItem> localItems;



    String itemName; //套餐项目

    //检验结论
    String qualitativeResult;
    private String remark;
    String summarySign;
    private int serialNo;

    public boolean hasException = false;

	public int getGroupIdNo() {
		return groupIdNo;
	}

	public void setGroupIdNo(int groupIdNo) {
		this.groupIdNo = groupIdNo;
	}

    public String getItemGroupName() {
        return itemGroupName;
    }

    public void setItemGroupName(String itemGroupName) {
        this.itemGroupName = itemGroupName;
    }



    public String getQualitativeResult() {
        return qualitativeResult;
    }
    public void setQualitativeResult(String qualitativeResult) {
        this.qualitativeResult = qualitativeResult;
    }

    public String getSummarySign() {
        return summarySign;
    }

    public boolean isHasException() {
        return hasException;
    }

    public void setHasException(boolean hasException) {
        this.hasException = hasException;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setSummarySign(String summarySign) {
        this.summarySign = summarySign;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getClinicalName() {
        return clinicalName;
    }

    public void setClinicalName(String clinicalName) {
        this.clinicalName = clinicalName;
    }

    public String getClinicalType() {
		return clinicalType;
	}

	public void setClinicalType(String clinicalType) {
		this.clinicalType = clinicalType;
	}

	public String getItemGroupCode() {
		return itemGroupCode;
	}

	public void setItemGroupCode(String itemGroupCode) {
		this.itemGroupCode = itemGroupCode;
	}

	public ArrayList<DictPhysicalItem> getLocalItems() {
		return localItems;
	}

    public ArrayList<DictPhysicalItem> getResultItems() {
        return resultItems;
    }

    public void setResultItems(ArrayList<DictPhysicalItem> resultItems) {
        this.resultItems = resultItems;
    }

    public void setLocalItems(ArrayList<DictPhysicalItem> localItems) {
		this.localItems = localItems;
	}

    /**
     * Only the group code is compared, through ObjectUtil.equals; ids, names, results and item
     * lists play no part. A null or non-group argument fails the instanceof check and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DictPhysicalGroup)) return false;

        DictPhysicalGroup d = (DictPhysicalGroup)o;

        boolean eq = ObjectUtil.equals(itemGroupCode,d.itemGroupCode);

        return eq;
    }

    @Override
    public int hashCode() {
        // Uses the code's own hash, or 0 for a null code, so groups with equal codes land in the
        // same hash bucket.
        return itemGroupCode == null ? 0 : itemGroupCode.hashCode();
    }

    /**
     * Renders as code and name joined by a colon, e.g. code "A1" with name "Blood" gives
     * "A1:Blood"; a null part shows as "null".
     */
    public String toString() {
        return itemGroupCode + ":" + itemGroupName;
    }
}
